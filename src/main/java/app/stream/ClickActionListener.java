/*
 * Dispatches view clicks by an integer kind fixed at construction, casting the single target
 * object to the type that kind needs. Kind 0 runs a Runnable, kind 1 toggles the activity's panel,
 * and the other kinds act on the objects passed in, so the creator must pair each kind with the
 * matching target.
 */
package app.stream;

import A0.G;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.peldator.newstv.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import q.L_2;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        y0.x_2 layoutManager;
        y0.m_2 holder;
        y0.s_2 controlView;
        // Any kind outside 0 to 5 falls to the default branch, so it must come with a y0.x_2
        // target.
        switch (this.kind) {
            case 0:
                ((Runnable) this.target).run();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                View panel = mainActivity.panel;
                // The panel is a late-set property; a click before it is assigned throws instead
                // of toggling.
                if (panel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("panel");
                    throw null;
                } else if (panel.getVisibility() == View.VISIBLE) {
                    mainActivity.hidePanel();
                    return;
                } else {
                    mainActivity.openPanel();
                    return;
                }
            case 2:
                controlView = (y0.s_2) this.target;
                controlView.k(!controlView.l0);
                return;
            case 3: {
                controlView = ((y0.g_2) this.target).f;
                L_2 player = controlView.j0;
                // Acts only when j0 is set and d(29) returns true; otherwise the click does
                // nothing. The new parameters are copied from E() through the builder, get a(1)
                // and f(1), and are passed to R.
                if (player != null && ((V.d_2) player).d(29)) {
                    K.k_2 params = ((x.w_2) controlView.j0).E();
                    L_2 currentPlayer = controlView.j0;
                    K.j_2 builder = new K.j_2(params);
                    builder.a(1);
                    builder.f(1);
                    K.k_2 newParams = new K.k_2(builder);
                    ((x.w_2) currentPlayer).R(newParams);
                    String string = controlView.getResources().getString(2131427371);
                    controlView.f_3.d[1] = string;
                    controlView.k.dismiss();
                    return;
                }
                return;
            }
            case 4:
                holder = (y0.m_2) this.target;
                G adapter = holder.r;
                // Position stays -1 unless holder.r is set, the recycler view exists with an
                // adapter, D gives a real position, and that adapter is the same object as
                // holder.r.
                int position = -1;
                if (adapter != null) {
                    RecyclerView recyclerView = holder.q;
                    if (!(recyclerView == null || (adapter = recyclerView.getAdapter()) == null)) {
                        int adapterPosition = holder.q.D(holder);
                        if (adapterPosition != -1 && holder.r == adapter) {
                            position = adapterPosition;
                        }
                    }
                }
                View anchor = holder.w.z;
                // Positions 0 and 1 pass g or i to d with the same anchor; any other value,
                // including -1, dismisses k.
                if (position == 0) {
                    controlView = holder.w;
                    controlView.d(controlView.g, anchor);
                    return;
                } else if (position == 1) {
                    controlView = holder.w;
                    controlView.d(controlView.i, anchor);
                    return;
                } else {
                    holder.w.k.dismiss();
                    return;
                }
            case 5: {
                controlView = ((y0.g_2) this.target).f;
                L_2 player = controlView.j0;
                // Same guard as kind 3; here the copied parameters get a(3), p of -3, an empty
                // array through c and o of 0 before R.
                if (player != null && ((V.d_2) player).d(29)) {
                    K.k_2 params = ((x.w_2) controlView.j0).E();
                    L_2 currentPlayer = controlView.j0;
                    K.j_2 builder = new K.j_2(params);
                    builder.a(3);
                    builder.p = -3;
                    builder.c(new String[0]);
                    builder.o = 0;
                    K.k_2 newParams = new K.k_2(builder);
                    ((x.w_2) currentPlayer).R(newParams);
                    controlView.k.dismiss();
                    return;
                }
                return;
            }
            default:
                layoutManager = (y0.x_2) this.target;
                // g() runs before the id test, so it runs on every click, even when the id matches
                // neither branch.
                layoutManager.g();
                if (view.getId() == 2131165259) {
                    layoutManager.q.start();
                    return;
                } else if (view.getId() == 2131165258) {
                    layoutManager.r.start();
                    return;
                } else {
                    return;
                }
        }
    }
}
