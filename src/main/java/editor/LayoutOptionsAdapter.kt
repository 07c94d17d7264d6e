package editor

/** The editor's canvas-ratio list: the same item and click as the option strip. */
typealias LayoutOptionsAdapter = options.OptionsAdapter
