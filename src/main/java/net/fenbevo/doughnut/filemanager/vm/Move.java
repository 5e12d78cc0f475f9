/*
 * Holds the state of a move dialog: the files being moved, the folder currently browsed as the
 * destination, and the subfolders that can be chosen from it. setSource and setSources store the
 * files and call the inherited open, and hide calls close. Each setDestination publishes the
 * destination and recomputes the list of folders from it.
 */
package net.fenbevo.doughnut.filemanager.vm;

import android.arch.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import net.fenbevo.doughnut.data.DFile;
import net.fenbevo.doughnut.filemanager.model.SortBy;
import net.fenbevo.doughnut.util.OpenableVm;

public final class Move extends OpenableVm {
    /**
     * Starts empty, so calling setDestination before any source is set filters nothing out.
     */
    private DFile[] sources = new DFile[0];
    private final MutableLiveData<DFile> destination = new MutableLiveData<>();
    private final MutableLiveData<List<DFile>> folders = new MutableLiveData<>();

    public final void setSource(DFile file) {
        this.sources = new DFile[]{file};
        this.open();
    }

    public final void setSources(DFile[] dFiles) {
        // The array is stored as passed, so later changes the caller makes to it show up here too.
        this.sources = dFiles;
        this.open();
    }

    /**
     * If the destination holds folders a and b and the file c, and folder b is one of the sources,
     * then folders becomes [a]. The children are sorted by name, and only a path equal to a source
     * folder's path is removed.
     */
    public final void setDestination(DFile dest) {
        this.destination.setValue(dest);
        List<DFile> subFolders = new ArrayList<>();
        for (DFile child : dest.listChildren(SortBy.Companion.byName())) {
            if (child.isFolder()) {
                subFolders.add(child);
            }
        }

        List<DFile> movedFolders = new ArrayList<>();
        for (DFile source : this.sources) {
            if (source.isFolder()) {
                movedFolders.add(source);
            }
        }

        List<String> movedPaths = new ArrayList<>(movedFolders.size());
        for (DFile movedFolder : movedFolders) {
            movedPaths.add(movedFolder.getPath());
        }

        // Folders that are being moved are not offered as targets.
        List<DFile> targets = new ArrayList<>();
        for (DFile subFolder : subFolders) {
            if (!movedPaths.contains(subFolder.getPath())) {
                targets.add(subFolder);
            }
        }

        this.folders.setValue(targets);
    }

    public final MutableLiveData<DFile> getDestination() {
        return this.destination;
    }

    public final MutableLiveData<List<DFile>> getFolders() {
        return this.folders;
    }

    public final DFile[] getSources() {
        return this.sources;
    }

    public final void hide() {
        this.close();
    }
}
