/*
 * Groups two posted jobs picked by kind: kind 0 stores a fetched episode list for a channel and
 * refreshes the panel if it is showing, while any other kind walks a set of entries and handles
 * each one whose d flag is false.
 */
package app.stream;

import android.view.View;

import app.peldator.newstv.MainActivity;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;

public final class ListUpdateTask implements Runnable {
    public final int index;
    public final int kind;
    public final Object target;
    public final Object data;

    public ListUpdateTask(int index, Object target, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // The list and its fetch time are stored under the same channel index.
                mainActivity.episodeCache.put(Integer.valueOf(this.index), (List) this.data);
                mainActivity.lastFetchTimes.put(Integer.valueOf(this.index), Long.valueOf(System.currentTimeMillis()));
                View panel = mainActivity.panel;
                if (panel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("panel");
                    throw null;
                }
                if (panel.getVisibility() == View.VISIBLE) {
                    mainActivity.populatePanel();
                    return;
                }
                return;
            default:
                // A CopyOnWriteArraySet iterator walks a snapshot, so entries added or removed
                // during the loop do not affect this pass and no ConcurrentModificationException
                // is thrown.
                Iterator it = ((CopyOnWriteArraySet) this.target).iterator();
                while (it.hasNext()) {
                    t.i_2 holder = (t.i_2) it.next();
                    if (!holder.d) {
                        int flag = this.index;
                        // -1 skips the b.a call but still sets c and calls a on data.
                        if (flag != -1) {
                            holder.b.a(flag);
                        }
                        holder.c = true;
                        ((t.g_2) this.data).a(holder.a);
                    }
                }
                return;
        }
    }
}
