package app.tools

/** The crop screen's tool list: the same item and click as the editor's option strip. */
typealias ToolAdapter = options.OptionsAdapter
