package audio

/**
 * The audio-note player panel that PlayAudioAction adds by class name.
 */
typealias AudioPlayerPanel = app.editor.audio.AudioPlayerView
