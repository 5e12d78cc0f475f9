package model

import kotlinx.serialization.Serializable

// The sharing and membership vocabulary of the cloud drive's file records.

@Serializable
enum class AccessMode { Restricted, AnyoneWithLink }

@Serializable
enum class AccessRole { Viewer, Commenter, Editor }

@Serializable
enum class InviteRole { Viewer, Commenter, Editor, Owner }

@Serializable
enum class TeammateRole { Viewer, Editor, Manager }

@Serializable
enum class SpaceMemberRole { Viewer, Editor, Manager }

/** The kind of document a file record holds. */
@Serializable
enum class FileType { Map, Markdown, Other }

/** How a file reached the user: through the team, or by a personal invitation. */
@Serializable
enum class FromSource { Team, Invitation }
