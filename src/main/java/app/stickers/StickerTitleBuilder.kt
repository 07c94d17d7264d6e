package app.stickers

import app.stickers.model.Sticker
import app.stickers.model.StickersCategory

class StickerTitleBuilder {

    /**
     * Builds ten stickers named after the category.
     * for example
     * a category named 'morning_' gives
     * [morning_1, morning_2, morning_3, ... morning_10]
     */
    fun buildStickers(stickersCategory: StickersCategory): List<Sticker> {

        val stickers = mutableListOf<Sticker>()

        for (i in 1..10) {
            var finalResult = stickersCategory.prefix
            // Add the separator only when it is missing, so 'morning' and 'morning_' both give
            // morning_1.
            if (!finalResult.endsWith("_")) {
                finalResult += "_"
            }
            finalResult += i.toString()
            stickers.add(Sticker(finalResult, finalResult))
        }

        return stickers
    }
}
