package app.empty

/**
 * Has no members; Kotlin gives it a public no-argument constructor and makes it final.
 */
class EmptyMarker
