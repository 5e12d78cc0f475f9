/*
 * Binds the player-controls layout. inflate creates the view tree, and bind looks up the play
 * button, time text, next button, duration text and progress bar by id. It builds the binding only
 * when all five are found and otherwise throws with the resource name of the first missing id.
 * playBtn refers to the same view as nextButton.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class PlayerControlsBinding  {
    /**
     * Public, and assigned from the constructor's controls argument. bind takes that argument from
     * the same root cast as the first argument, so both are the view passed to bind.
     */
    public final RelativeLayout rootView;

    public final ImageButton playButton;

    public final TextView timeText;

    public final ImageButton nextButton;

    public final TextView durationText;

    public final SeekBar progressBar;

    /** The same view as nextButton, under the name the panels use. */
    public final ImageButton playBtn;

    private PlayerControlsBinding(RelativeLayout rootView, ImageButton playButton, TextView timeText, ImageButton nextButton, RelativeLayout controls, TextView durationText, SeekBar progressBar) {
        this.rootView = controls;
        this.playButton = playButton;
        this.timeText = timeText;
        this.nextButton = nextButton;
        this.durationText = durationText;
        this.progressBar = progressBar;
        this.playBtn = nextButton;
    }

    public static PlayerControlsBinding bind(View rootView) {
        int id;
        id = ViewIds.playButton;
        ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (playButton != null) {
            id = ViewIds.timeText;
            TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timeText != null) {
                id = ViewIds.nextButton;
                ImageButton nextButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                if (nextButton != null) {
                    // The root is taken as-is rather than looked up, so it needs no null check. It
                    // fails with ClassCastException if the layout root is not a RelativeLayout.
                    RelativeLayout controls = (RelativeLayout) rootView;
                    id = ViewIds.durationText;
                    TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (durationText != null) {
                        id = ViewIds.progressBar;
                        SeekBar progressBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            return new PlayerControlsBinding((RelativeLayout) rootView, playButton, timeText, nextButton, controls, durationText, progressBar);
                        }
                    }
                }
            }
        }
        // For example, when the duration text is missing, id is ViewIds.durationText by the time
        // control reaches here.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static PlayerControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is added to parent only through the explicit addView below.
        View root = inflater.inflate(LayoutIds.playerControls, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }
        return PlayerControlsBinding.bind(root);
    }
}
