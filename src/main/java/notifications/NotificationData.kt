/*
 * Read-only view over a string map, with one getter for each notification key; a key that is
 * missing reads as null.
 */
package notifications

/** The data of a push or local notification, under the keys the FCM payload uses. */
class NotificationData(private val data: Map<String, String>) {
    /**
     * Every getter is a plain map lookup, with no defaults and no trimming.
     */
    fun title() = data["title"]
    fun message() = data["message"]
    fun icon() = data["icon"]
    fun photo() = data["photo"]
    fun type() = data["type"]
    fun url() = data["url"]
}
