/*
 * Holds direct references to the views of the audio-record layout, so callers avoid repeated
 * lookups. inflate builds the view tree and hands its root to bind. bind finds each required child
 * by id and builds the binding only when all five are present; otherwise it throws, naming the
 * first missing view. The root view is cast but not kept.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenbevo.donut.editor.ui.audio.AudioRecordButton;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class AudioRecordBinding  {
    public final TextView titleText;

    public final TextView hintText;

    public final ImageButton cancelButton;

    public final TextView timerText;

    public final AudioRecordButton recordButton;

    /** The same view as cancelButton, under the name the panels use. */
    public final ImageButton previewBtn;
    /** The same view as hintText, under the name the panels use. */
    public final TextView elapsedLabel;

    private AudioRecordBinding(FrameLayout rootView, TextView titleText, TextView hintText, ImageButton cancelButton, AudioRecordButton recordButton, TextView timerText) {
        this.titleText = titleText;
        this.hintText = hintText;
        this.cancelButton = cancelButton;
        this.recordButton = recordButton;
        this.timerText = timerText;
        this.previewBtn = cancelButton;
        this.elapsedLabel = hintText;
    }

    /**
     * Each lookup sits inside the previous one's null check, so when control falls through to the
     * throw, id holds the id of the lookup that failed. For example, if the hint view is absent,
     * id is ViewIds.recordHint, and its resource name goes into the message.
     */
    public static AudioRecordBinding bind(View rootView) {
        int id;
        id = ViewIds.recordTitle;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.recordHint;
            TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hintText != null) {
                id = ViewIds.cancelButton;
                ImageButton cancelButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                if (cancelButton != null) {
                    id = ViewIds.recordButton;
                    AudioRecordButton recordButton = (AudioRecordButton) ViewBindings.findChildViewById(rootView, id);
                    if (recordButton != null) {
                        id = ViewIds.timerText;
                        TextView timerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (timerText != null) {
                            // The cast throws ClassCastException if the root is not a FrameLayout.
                            // The constructor then ignores the root, so this cast is its only use.
                            return new AudioRecordBinding((FrameLayout) rootView, titleText, hintText, cancelButton, recordButton, timerText);
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static AudioRecordBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false lets parent supply layout params without adding the
        // view. The explicit addView below attaches it only when attachToParent is true, and a
        // null parent at that point fails at addView.
        View root = inflater.inflate(LayoutIds.audioRecord, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return AudioRecordBinding.bind(root);
    }

}
