package net.fenbevo.doughnut.filemanager.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import net.fenbevo.donut.R;
import net.fenbevo.donut.common.ui.component.SortType;
import net.fenbevo.donut.editor.EditorActivity;
import net.fenbevo.doughnut.data.DFile;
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

/**
 * Publishes the latest requested action; observers of current carry it out.
 */
public final class Worker extends ViewModel {
    private final MutableLiveData<Action> current = new MutableLiveData<>();

    // Maps a menu item id to its action, or null if the id has none.
    private final Action getMenuAction(int id) {
        // Each call builds a new action instance. The sort ids are checked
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
                : id == R.id.sort_by_name ? new SortAction(SortType.NAME) : id == R.id.sort_by_time ? new SortAction(SortType.TIME) : null;
    }

    /**
     * Returns whether the id mapped to an action. Unknown ids leave current untouched.
     */
    public final boolean execBy(int menuId) {
        Action action = this.getMenuAction(menuId);
        if (action != null) {
            this.exec(action);
        }

        return action != null;
    }

    /**
     * Always publishes, even for an action of the same kind, because each is a new instance.
     * setValue must run on the main thread.
     */
    public final void exec(Action action) {
        this.current.setValue(action);
    }

    /**
     * A launcher shortcut names a map of the screen's folder (its file name); once the screen
     * shows, that map opens in the editor. Null, a screen not opened from a shortcut, does nothing.
     */
    public final void openShortcut(String name) {
        if (name != null) {
            this.exec(activity -> {
                DFile folder = FileManagerStores.INSTANCE.fileVm(activity).getFolder().getValue();
                File map = new File(folder, name);
                if (map.isFile()) {
                    EditorActivity.Companion.open(activity, android.net.Uri.fromFile(map), false);
                }
            });
        }
    }

    public final MutableLiveData<Action> getCurrent() {
        return this.current;
    }
}
