package screen

/** The app's screens are voyager screens. */
typealias Screen = cafe.adriel.voyager.core.screen.Screen

/** A screen of the app's own navigator. */
interface BagelScreen : Screen
