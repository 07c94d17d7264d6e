/*
 * Builds rows of Key records from fixed string arrays and maps a key's content to twelve derived
 * strings. addKeys turns each string of an array into a Key with a prefixed running id, and
 * keyRows calls it five times to assemble the rows. getVowelSigns returns, for each consonant
 * string it knows, that string followed in turn by the same twelve suffix code points; any other
 * input gets the twelve mode-1 strings of the first two row lists, in order. No state carries
 * between calls except a list passed to addKeys as addTo.
 */
package app.tamil

/**
 * Holds no stored state; keyRows and getVowelSigns allocate new collections on every call.
 */
object TamilKeyLayout {

   /**
    * Ids restart at 0 on every call, even when addTo already holds keys, and every Key gets type
    * 0. For example, prefix "r3_" with three strings yields ids r3_0, r3_1 and r3_2. An empty
    * array returns addTo untouched, or a new empty list.
    */
   fun addKeys(idPrefix: String, charKeys: Array<String>, defaultMode: Int, addTo: ArrayList<Key>? = null): ArrayList<Key> {
		// When addTo is given, the keys are appended to that same list, which is also returned, so
		// the caller sees it changed.
		val keys: ArrayList<Key> = addTo ?: ArrayList()
        var idIndex = 0
		for (charKey in charKeys) {
			// The id is plain concatenation with no separator added, so the prefix must carry its
			// own, as "r1_" does.
			keys.add(Key(
				"$idPrefix$idIndex", 0, defaultMode, charKey))
            // The counter follows the array index, so each id ends with the key's position within
            // this call.
            idIndex ++
        }
		return keys
	}


	/**
	 * A getter rather than a stored value: each read rebuilds all five lists, so changes made to a
	 * returned Key or list do not carry into the next read. Row 2 is split across two lists, so
	 * the outer indexes run from 0 to 4 and the mode-0 part of row 2 sits at index 2.
	 */
	val keyRows: ArrayList<ArrayList<Key>>
		get() = ArrayList<ArrayList<Key>>().apply {
			//Row 1
			add(addKeys("r1_", arrayOf("\u0b85", "\u0b86", "\u0b87", "\u0b88", "\u0b89", "\u0b8a"), 1))

			//Row 2
			add(addKeys("r2_", arrayOf("\u0b8e", "\u0b8f", "\u0b90", "\u0b92", "\u0b93", "\u0b94"), 1))
			// This second list reuses the r2_ prefix, and addKeys restarts ids at 0, so ids r2_0
			// to r2_5 occur in both row-2 lists and a lookup by id alone cannot tell them apart.
			// Its keys, like those of rows 3 and 4, are mode 0, and each except the first has its
			// own case in getVowelSigns; that first key and every mode-1 key fall through to the
			// fallback array.
			add(addKeys("r2_", arrayOf("\u0b83", "\u0b9c", "\u0bb7", "\u0bb8", "\u0bb9", "\u0b95\u0bcd\u0bb7"), 0))

			//Row 3
			add(addKeys("r3_", arrayOf("\u0b95", "\u0b99", "\u0b9a", "\u0b9e", "\u0b9f", "\u0ba3", "\u0ba4", "\u0ba8", "\u0baa"), 0))

			//Row 4
			add(addKeys("r4_", arrayOf("\u0bae", "\u0baf", "\u0bb0", "\u0bb2", "\u0bb5", "\u0bb4", "\u0bb3", "\u0bb1", "\u0ba9"), 0))
		}

	// Forms of a consonant with each vowel sign; the plain vowels for anything else
	fun getVowelSigns(letter: String): Array<String> = when (letter) {
        "\u0b95" -> arrayOf("\u0b95\u0bcd", "\u0b95\u0bbe", "\u0b95\u0bbf", "\u0b95\u0bc0", "\u0b95\u0bc1", "\u0b95\u0bc2", "\u0b95\u0bc6", "\u0b95\u0bc7", "\u0b95\u0bc8", "\u0b95\u0bca", "\u0b95\u0bcb", "\u0b95\u0bcc")
        "\u0b9c"  -> arrayOf("\u0b9c\u0bcd", "\u0b9c\u0bbe", "\u0b9c\u0bbf", "\u0b9c\u0bc0", "\u0b9c\u0bc1", "\u0b9c\u0bc2", "\u0b9c\u0bc6", "\u0b9c\u0bc7", "\u0b9c\u0bc8", "\u0b9c\u0bca", "\u0b9c\u0bcb", "\u0b9c\u0bcc")
        "\u0b95\u0bcd\u0bb7" -> arrayOf("\u0b95\u0bcd\u0bb7\u0bcd", "\u0b95\u0bcd\u0bb7\u0bbe", "\u0b95\u0bcd\u0bb7\u0bbf", "\u0b95\u0bcd\u0bb7\u0bc0", "\u0b95\u0bcd\u0bb7\u0bc1", "\u0b95\u0bcd\u0bb7\u0bc2", "\u0b95\u0bcd\u0bb7\u0bc6", "\u0b95\u0bcd\u0bb7\u0bc7", "\u0b95\u0bcd\u0bb7\u0bc8", "\u0b95\u0bcd\u0bb7\u0bca", "\u0b95\u0bcd\u0bb7\u0bcb", "\u0b95\u0bcd\u0bb7\u0bcc")
        "\u0b99"  ->  arrayOf("\u0b99\u0bcd", "\u0b99\u0bbe", "\u0b99\u0bbf", "\u0b99\u0bc0", "\u0b99\u0bc1", "\u0b99\u0bc2", "\u0b99\u0bc6", "\u0b99\u0bc7", "\u0b99\u0bc8", "\u0b99\u0bca", "\u0b99\u0bcb", "\u0b99\u0bcc")
        "\u0b9a"  ->  arrayOf("\u0b9a\u0bcd", "\u0b9a\u0bbe", "\u0b9a\u0bbf", "\u0b9a\u0bc0", "\u0b9a\u0bc1", "\u0b9a\u0bc2", "\u0b9a\u0bc6", "\u0b9a\u0bc7", "\u0b9a\u0bc8", "\u0b9a\u0bca", "\u0b9a\u0bcb", "\u0b9a\u0bcc")
        "\u0b9e"  ->  arrayOf("\u0b9e\u0bcd", "\u0b9e\u0bbe", "\u0b9e\u0bbf", "\u0b9e\u0bc0", "\u0b9e\u0bc1", "\u0b9e\u0bc2", "\u0b9e\u0bc6", "\u0b9e\u0bc7", "\u0b9e\u0bc8", "\u0b9e\u0bca", "\u0b9e\u0bcb", "\u0b9e\u0bcc")
        "\u0b9f"  ->  arrayOf("\u0b9f\u0bcd", "\u0b9f\u0bbe", "\u0b9f\u0bbf", "\u0b9f\u0bc0", "\u0b9f\u0bc1", "\u0b9f\u0bc2", "\u0b9f\u0bc6", "\u0b9f\u0bc7", "\u0b9f\u0bc8", "\u0b9f\u0bca", "\u0b9f\u0bcb", "\u0b9f\u0bcc")
        "\u0ba3"  ->  arrayOf("\u0ba3\u0bcd", "\u0ba3\u0bbe", "\u0ba3\u0bbf", "\u0ba3\u0bc0", "\u0ba3\u0bc1", "\u0ba3\u0bc2", "\u0ba3\u0bc6", "\u0ba3\u0bc7", "\u0ba3\u0bc8", "\u0ba3\u0bca", "\u0ba3\u0bcb", "\u0ba3\u0bcc")
        "\u0ba4"    ->  arrayOf("\u0ba4\u0bcd", "\u0ba4\u0bbe", "\u0ba4\u0bbf", "\u0ba4\u0bc0", "\u0ba4\u0bc1", "\u0ba4\u0bc2", "\u0ba4\u0bc6", "\u0ba4\u0bc7", "\u0ba4\u0bc8", "\u0ba4\u0bca", "\u0ba4\u0bcb", "\u0ba4\u0bcc")
        "\u0ba8"    ->  arrayOf("\u0ba8\u0bcd", "\u0ba8\u0bbe", "\u0ba8\u0bbf", "\u0ba8\u0bc0", "\u0ba8\u0bc1", "\u0ba8\u0bc2", "\u0ba8\u0bc6", "\u0ba8\u0bc7", "\u0ba8\u0bc8", "\u0ba8\u0bca", "\u0ba8\u0bcb", "\u0ba8\u0bcc")
        "\u0baa"   ->  arrayOf("\u0baa\u0bcd", "\u0baa\u0bbe", "\u0baa\u0bbf", "\u0baa\u0bc0", "\u0baa\u0bc1", "\u0baa\u0bc2", "\u0baa\u0bc6", "\u0baa\u0bc7", "\u0baa\u0bc8", "\u0baa\u0bca", "\u0baa\u0bcb", "\u0baa\u0bcc")
        "\u0bae"   ->  arrayOf("\u0bae\u0bcd", "\u0bae\u0bbe", "\u0bae\u0bbf", "\u0bae\u0bc0", "\u0bae\u0bc1", "\u0bae\u0bc2", "\u0bae\u0bc6", "\u0bae\u0bc7", "\u0bae\u0bc8", "\u0bae\u0bca", "\u0bae\u0bcb", "\u0bae\u0bcc")
        "\u0baf"   ->  arrayOf("\u0baf\u0bcd", "\u0baf\u0bbe", "\u0baf\u0bbf", "\u0baf\u0bc0", "\u0baf\u0bc1", "\u0baf\u0bc2", "\u0baf\u0bc6", "\u0baf\u0bc7", "\u0baf\u0bc8", "\u0baf\u0bca", "\u0baf\u0bcb", "\u0baf\u0bcc")
        "\u0bb0"   ->  arrayOf("\u0bb0\u0bcd", "\u0bb0\u0bbe", "\u0bb0\u0bbf", "\u0bb0\u0bc0", "\u0bb0\u0bc1", "\u0bb0\u0bc2", "\u0bb0\u0bc6", "\u0bb0\u0bc7", "\u0bb0\u0bc8", "\u0bb0\u0bca", "\u0bb0\u0bcb", "\u0bb0\u0bcc")
        "\u0bb2"    ->  arrayOf("\u0bb2\u0bcd", "\u0bb2\u0bbe", "\u0bb2\u0bbf", "\u0bb2\u0bc0", "\u0bb2\u0bc1", "\u0bb2\u0bc2", "\u0bb2\u0bc6", "\u0bb2\u0bc7", "\u0bb2\u0bc8", "\u0bb2\u0bca", "\u0bb2\u0bcb", "\u0bb2\u0bcc")
        "\u0bb5"   ->  arrayOf("\u0bb5\u0bcd", "\u0bb5\u0bbe", "\u0bb5\u0bbf", "\u0bb5\u0bc0", "\u0bb5\u0bc1", "\u0bb5\u0bc2", "\u0bb5\u0bc6", "\u0bb5\u0bc7", "\u0bb5\u0bc8", "\u0bb5\u0bca", "\u0bb5\u0bcb", "\u0bb5\u0bcc")
        "\u0bb3" ->  arrayOf("\u0bb3\u0bcd", "\u0bb3\u0bbe", "\u0bb3\u0bbf", "\u0bb3\u0bc0", "\u0bb3\u0bc1", "\u0bb3\u0bc2", "\u0bb3\u0bc6", "\u0bb3\u0bc7", "\u0bb3\u0bc8", "\u0bb3\u0bca", "\u0bb3\u0bcb", "\u0bb3\u0bcc")
        "\u0bb1"  ->  arrayOf("\u0bb1\u0bcd", "\u0bb1\u0bbe", "\u0bb1\u0bbf", "\u0bb1\u0bc0", "\u0bb1\u0bc1", "\u0bb1\u0bc2", "\u0bb1\u0bc6", "\u0bb1\u0bc7", "\u0bb1\u0bc8", "\u0bb1\u0bca", "\u0bb1\u0bcb", "\u0bb1\u0bcc")
        "\u0bb4"  ->  arrayOf("\u0bb4\u0bcd", "\u0bb4\u0bbe", "\u0bb4\u0bbf", "\u0bb4\u0bc0", "\u0bb4\u0bc1", "\u0bb4\u0bc2", "\u0bb4\u0bc6", "\u0bb4\u0bc7", "\u0bb4\u0bc8", "\u0bb4\u0bca", "\u0bb4\u0bcb", "\u0bb4\u0bcc")
        "\u0bb7"  ->  arrayOf("\u0bb7\u0bcd", "\u0bb7\u0bbe", "\u0bb7\u0bbf", "\u0bb7\u0bc0", "\u0bb7\u0bc1", "\u0bb7\u0bc2", "\u0bb7\u0bc6", "\u0bb7\u0bc7", "\u0bb7\u0bc8", "\u0bb7\u0bca", "\u0bb7\u0bcb", "\u0bb7\u0bcc")
        "\u0bb8"   ->  arrayOf("\u0bb8\u0bcd", "\u0bb8\u0bbe", "\u0bb8\u0bbf", "\u0bb8\u0bc0", "\u0bb8\u0bc1", "\u0bb8\u0bc2", "\u0bb8\u0bc6", "\u0bb8\u0bc7", "\u0bb8\u0bc8", "\u0bb8\u0bca", "\u0bb8\u0bcb", "\u0bb8\u0bcc")
        "\u0bb9"   ->  arrayOf("\u0bb9\u0bcd", "\u0bb9\u0bbe", "\u0bb9\u0bbf", "\u0bb9\u0bc0", "\u0bb9\u0bc1", "\u0bb9\u0bc2", "\u0bb9\u0bc6", "\u0bb9\u0bc7", "\u0bb9\u0bc8", "\u0bb9\u0bca", "\u0bb9\u0bcb", "\u0bb9\u0bcc")
        "\u0ba9" ->  arrayOf("\u0ba9\u0bcd", "\u0ba9\u0bbe", "\u0ba9\u0bbf", "\u0ba9\u0bc0", "\u0ba9\u0bc1", "\u0ba9\u0bc2", "\u0ba9\u0bc6", "\u0ba9\u0bc7", "\u0ba9\u0bc8", "\u0ba9\u0bca", "\u0ba9\u0bcb", "\u0ba9\u0bcc")
        else       -> arrayOf("\u0b85", "\u0b86", "\u0b87", "\u0b88", "\u0b89", "\u0b8a", "\u0b8e", "\u0b8f", "\u0b90", "\u0b92", "\u0b93", "\u0b94")
    }

}
