package net.fenbevo.doughnut.filemanager.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.filemanager.action.Action;
import net.fenbevo.doughnut.filemanager.action.AboutAction;
import net.fenbevo.doughnut.filemanager.action.EmptyAction;
import net.fenbevo.doughnut.filemanager.action.HelpAction;
import net.fenbevo.doughnut.filemanager.action.HomeAction;
import net.fenbevo.doughnut.filemanager.action.LocalAction;
import net.fenbevo.doughnut.filemanager.action.LocalImportAction;
import net.fenbevo.doughnut.filemanager.action.ProductsAction;
import net.fenbevo.doughnut.filemanager.action.SelectAction;
import net.fenbevo.doughnut.filemanager.action.SettingsAction;
import net.fenbevo.doughnut.filemanager.action.SortAction;
import net.fenbevo.doughnut.filemanager.action.SubscriptionAction;
import net.fenbevo.doughnut.filemanager.action.TransferAction;
import net.fenbevo.doughnut.filemanager.action.TrashAction;
import net.fenbevo.doughnut.filemanager.model.SortKey;

/**
 * Publishes the latest requested action; observers of current carry it out.
 */
public final class Worker extends ViewModel {
    private final MutableLiveData<Action> current = new MutableLiveData<>();

    // Maps a menu item id to its action, or null if the id has none.
    private final Action getMenuAction(int id) {
        // Each call builds a new action instance. The sort ids come from SortKey and are checked
        // last, so a clash with a fixed id resolves to the earlier entry.
        return id == android.R.id.home ? new HomeAction()
                : id == R.id.products ? new ProductsAction()
                : id == R.id.subscription ? new SubscriptionAction()
                : id == R.id.local ? new LocalAction()
                : id == R.id.trash ? new TrashAction()
                : id == R.id.settings ? new SettingsAction()
                : id == R.id.help ? new HelpAction()
                : id == R.id.about ? new AboutAction()
                : id == R.id.transfer ? new TransferAction()
                : id == R.id.local_import ? new LocalImportAction()
                : id == R.id.select ? new SelectAction()
                : id == R.id.empty ? new EmptyAction()
                : id == SortKey.NAME.getMenuId() ? new SortAction(SortKey.NAME) : id == SortKey.TIME.getMenuId() ? new SortAction(SortKey.TIME) : null;
    }

    /**
     * Returns whether the id mapped to an action. Unknown ids leave current untouched.
     */
    public final boolean execBy(int menuId) {
        Action it = this.getMenuAction(menuId);
        if (it != null) {
            this.exec(it);
        }

        return it != null;
    }

    /**
     * Always publishes, even for an action of the same kind, because each is a new instance.
     * setValue must run on the main thread.
     */
    public final void exec(Action action) {
        this.current.setValue(action);
    }

    public final MutableLiveData<Action> getCurrent() {
        return this.current;
    }
}
