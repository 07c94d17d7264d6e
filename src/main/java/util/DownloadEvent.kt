/*
 * Sealed, so a when over these three cases can be exhaustive.
 */
package util

/** What a download reports: its progress, its end, or that the server had nothing to give. */
sealed class DownloadEvent {
    /**
     * percent is kept as given, with no range enforced here.
     */
    class Progress(val percent: Int) : DownloadEvent()
    object Completed : DownloadEvent()
    object Dismissed : DownloadEvent()
}
