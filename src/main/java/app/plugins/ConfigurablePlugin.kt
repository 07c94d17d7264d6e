/*
 * Applies a caller's block to a fresh PluginConfig and wraps the result in ConfiguredPlugin.
 */
package app.plugins

import app.pluginapi.Plugin
import app.pluginapi.PluginInstance

object ConfigurablePlugin : Plugin<PluginConfig> {
    override fun build(block: PluginConfig.() -> Unit): PluginInstance {
        return ConfiguredPlugin(PluginConfig().apply(block))
    }
}
