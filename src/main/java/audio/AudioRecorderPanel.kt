package audio

/**
 * The audio-note recorder panel that ShowingAudioRecorderPanel adds by class name.
 */
typealias AudioRecorderPanel = app.editor.audio.AudioRecorderView
