/*
 * Keeps the file list screen's state as LiveData for the screen to observe: the drawer, the
 * floating button, the current folder, the listed children, the selection, the sort order, the
 * bottom sheet item and search mode. enterFolder and the sort setters feed state in, and
 * refreshChildren turns the current folder and sort order into the children list, filtering it by
 * keyword while search mode is on. Selection is a flag on each DFile, and select and disselect
 * recount hasAllSelected and selectedCount through applySelection. refreshChildren needs a folder
 * and a sort order to be set first. Because setValue is used throughout, these methods belong on
 * the main thread.
 */
package net.fenbevo.doughnut.filemanager.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.common.AppPreferences;
import app.common.Loggable;
import app.common.exts.AliasesKt;
import app.model.SortBy;
import net.fenbevo.donut.common.ui.component.SortType;
import net.fenbevo.doughnut.data.DFile;

public final class Main extends ViewModel {
    private boolean openingChild;
    private final MutableLiveData<Boolean> drawerLocked = new MutableLiveData<>();
    private final MutableLiveData<Boolean> drawerOpened = new MutableLiveData<>();
    private final MutableLiveData<Boolean> root = new MutableLiveData<>();
    private final MutableLiveData<DFile> folder = new MutableLiveData<>();
    private final MutableLiveData<List<DFile>> children = new MutableLiveData<>();
    private final MutableLiveData<Boolean> selecting = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasAllSelected = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedCount = new MutableLiveData();
    private final MutableLiveData<SortBy> sortBy = new MutableLiveData();
    private final MutableLiveData<Boolean> fabOpened = new MutableLiveData();
    private final MutableLiveData<DFile> bottomSheetItem = new MutableLiveData();
    private final MutableLiveData<Boolean> searchMode = new MutableLiveData<>(false);
    // What the search field holds; while search mode is on, only files whose names contain it are listed.
    private String keyword = "";
    private boolean canGoBack;
    // Set where a rating prompt is due; the screen offers it on its next resume.
    private boolean shouldShowRating;

    private final void setRoot(boolean isRoot) {
        this.root.setValue(isRoot);
    }

    // Reads the sort order saved in the preferences; anything but the time key sorts by name.
    private final SortBy loadSortBy() {
        SortBy loaded;
        // The stored value defaults to the time tag, so a missing key sorts by time, and any other
        // stored value, including one not known here, sorts by name.
        if (Objects.equals(AppPreferences.INSTANCE.getString("DoclistSortBy", SortType.TIME.getTag()), SortType.TIME.getTag())) {
            loaded = SortBy.Factory.byTime();
        } else {
            loaded = SortBy.Factory.byName();
        }

        // A missing key gives ascending order.
        loaded.setReversed(AppPreferences.INSTANCE.getBoolean("DoclistSortByIsDescending", false));
        return loaded;
    }

    /**
     * Recounts from the current children. An empty list counts as all selected with a count of
     * zero. With three files of which two are selected, hasAllSelected becomes false and
     * selectedCount becomes 2. A null list leaves both values as they were.
     */
    private final void updateSelectedData() {
        List<DFile> files = this.children.getValue();
        if (files != null) {
            boolean allSelected = true;
            for (DFile file : files) {
                if (!file.isSelected()) {
                    allSelected = false;
                    break;
                }
            }

            this.hasAllSelected.setValue(allSelected);
            int count = 0;
            for (DFile file : files) {
                if (file.isSelected()) {
                    count++;
                }
            }

            this.selectedCount.setValue(count);
        }

    }

    /**
     * The flag is stored on the DFile itself, so the list object held by children does not change,
     * and notifyChanged is called on children after the counts are updated.
     */
    private final void applySelection(DFile dFile, boolean isSelected) {
        dFile.setSelected(isSelected);
        this.updateSelectedData();
        AliasesKt.notifyChanged(this.children);
    }

    public final void disselect(DFile dFile) {
        this.applySelection(dFile, false);
    }

    public final void setSortBy(SortBy sortBy) {
        // Both keys are written before the LiveData is set, so a later loadSortBy reads back the
        // same order as long as getTypeName matches the tag that loadSortBy checks for.
        AppPreferences.INSTANCE.putBoolean("DoclistSortByIsDescending", sortBy.getReversed());
        AppPreferences.INSTANCE.putString("DoclistSortBy", sortBy.getTypeName());
        this.sortBy.setValue(sortBy);
    }

    public final void setDrawer(boolean isLocked) {
        this.drawerLocked.setValue(isLocked);
    }

    public final void closeDrawer() {
        this.drawerOpened.setValue(false);
    }

    public final void openDrawer() {
        this.drawerOpened.setValue(true);
    }

    /**
     * Only the folder and the root flag change here. The children list keeps its old contents
     * until refreshChildren is called.
     */
    public final void enterFolder(DFile folder) {
        this.folder.setValue(folder);
        this.setRoot(folder.isRoot());
    }

    public final void setOpeningChild(boolean openingChild) {
        this.openingChild = openingChild;
    }

    public final boolean isOpeningChild() {
        return this.openingChild;
    }

    public final void closeFab() {
        this.fabOpened.setValue(false);
    }

    public final void openFab() {
        this.fabOpened.setValue(true);
    }

    public final void select(DFile dFile) {
        this.applySelection(dFile, true);
    }

    public final void showBottomSheet(DFile dFile) {
        this.bottomSheetItem.setValue(dFile);
    }

    public final void startSelecting() {
        this.selecting.setValue(true);
    }

    public final void quitSelecting() {
        // Each disselect recounts and notifies, so n children cause n updates. The count ends at
        // zero.
        this.selecting.setValue(false);
        List<DFile> files = this.children.getValue();
        if (files != null) {
            for (DFile file : files) {
                this.disselect(file);
            }
        }

    }

    public final void toggleAllSelected() {
        // A null value counts as not all selected, so the first toggle selects every child. When
        // all are already selected, the toggle clears them all.
        boolean isSelected = !Boolean.TRUE.equals(this.hasAllSelected.getValue());
        List<DFile> files = this.children.getValue();
        if (files != null) {
            for (DFile file : files) {
                this.applySelection(file, isSelected);
            }
        }

    }

    public final void hideBottomSheet() {
        this.bottomSheetItem.setValue(null);
    }

    public final MutableLiveData<Boolean> isDrawerLocked() {
        return this.drawerLocked;
    }

    public final MutableLiveData<Boolean> isDrawerOpened() {
        return this.drawerOpened;
    }

    public final MutableLiveData<Boolean> isFabOpened() {
        return this.fabOpened;
    }

    public final MutableLiveData<Boolean> isRoot() {
        return this.root;
    }

    public final MutableLiveData<DFile> getFolder() {
        return this.folder;
    }

    public final MutableLiveData<List<DFile>> getChildren() {
        return this.children;
    }

    public final MutableLiveData<Boolean> isSelecting() {
        return this.selecting;
    }

    public final MutableLiveData<Boolean> getHasAllSelected() {
        return this.hasAllSelected;
    }

    public final MutableLiveData<Integer> getSelectedCount() {
        return this.selectedCount;
    }

    public final MutableLiveData<SortBy> getSortBy() {
        return this.sortBy;
    }

    public final MutableLiveData<DFile> getBottomSheetItem() {
        return this.bottomSheetItem;
    }

    public final void refreshChildren() {
        try {
            // Without a folder, nothing is listed and children keeps its previous value.
            final DFile folder = this.folder.getValue();
            if (folder == null) {
                return;
            }

            // Remember the selected paths so the selection survives the reload.
            final List<String> selectedPaths;
            final List<DFile> files = this.children.getValue();
            if (files != null) {
                List<DFile> selected = new ArrayList<>();
                for (DFile file : files) {
                    if (file.isSelected()) {
                        selected.add(file);
                    }
                }

                // The selection is matched by path because listChildren can return new DFile
                // objects that carry their own flags.
                selectedPaths = new ArrayList<>(selected.size());
                for (DFile file : selected) {
                    selectedPaths.add(file.getPath());
                }
            } else {
                selectedPaths = Collections.emptyList();
            }

            SortBy currentSortBy = this.sortBy.getValue();
            if (currentSortBy == null) {
                // The exception is caught below and only logged, so with no sort order the
                // children list is left unchanged.
                throw new NullPointerException();
            }

            List<DFile> listed = folder.listChildren(currentSortBy);
            if (Boolean.TRUE.equals(this.searchMode.getValue()) && !this.keyword.isEmpty()) {
                List<DFile> found = new ArrayList<>();
                for (DFile file : listed) {
                    // The match is a case-insensitive substring test, so the keyword "Map" matches
                    // a file named "mymap.txt".
                    if (file.getName().toLowerCase().contains(this.keyword.toLowerCase())) {
                        found.add(file);
                    }
                }
                listed = found;
            }
            this.children.setValue(listed);
            // The selection is restored only while selecting. Outside that mode the new list keeps
            // whatever flags listChildren gave it.
            if (Boolean.TRUE.equals(this.selecting.getValue())) {
                List<DFile> reloaded = this.children.getValue();
                if (reloaded != null) {
                    for (DFile file : reloaded) {
                        // A file whose path changed between loads, for example after a rename,
                        // comes back unselected.
                        file.setSelected(selectedPaths.contains(file.getPath()));
                    }
                }

                this.updateSelectedData();
            }
        } catch (Exception e) {
            // Any failure, such as listChildren throwing, is logged under the "FMMain" tag with
            // its message. Nothing is rethrown, and children keeps its last value.
            Loggable.LogConfig.getLogger("FMMain").error(e.getMessage());
        }

    }

    public final void resetSortByFromDSP() {
        SortBy loaded = this.loadSortBy();
        SortBy current = this.sortBy.getValue();
        // setValue always notifies observers, so the saved order is only published when it
        // differs, by equals, from the current one or when none is set yet.
        if (current == null || !current.equals(loaded)) {
            this.sortBy.setValue(loaded);
        }

    }

    public final MutableLiveData<Boolean> isSearchMode() {
        return this.searchMode;
    }

    /**
     * Leaving search mode forgets the keyword, so the whole folder is listed again.
     */
    public final void setSearchMode(boolean searchMode) {
        if (!searchMode) {
            this.keyword = "";
        }
        this.searchMode.setValue(searchMode);
    }

    public final void search(String keyword) {
        // The keyword is stored even when search mode is off, but refreshChildren applies it only
        // while search mode is true.
        this.keyword = keyword;
        this.refreshChildren();
    }

    /**
     * Whether Back leaves this folder for its parent; false at the root, where Back first closes
     * the drawer.
     */
    public final boolean canGoBack() {
        return this.canGoBack;
    }

    public final void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public final boolean getShouldShowRating() {
        return this.shouldShowRating;
    }

    public final void setShouldShowRating(boolean shouldShowRating) {
        this.shouldShowRating = shouldShowRating;
    }

    /**
     * Called when the screen goes away: the selection, the search and the listed files are dropped.
     */
    public final void clear() {
        // The selection flags on the old DFile objects are not cleared here. The list that held
        // them is replaced by an empty one.
        this.selecting.setValue(false);
        this.setSearchMode(false);
        this.children.setValue(Collections.<DFile>emptyList());
    }

    public Main() {
        // The count starts at zero so observers have a value before any selection. Every other
        // LiveData here, except searchMode, starts with no value.
        this.selectedCount.setValue(0);
    }
}
