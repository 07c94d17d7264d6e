/*
 * Builds a Tamil keyboard as a table whose rows come from TamilKeyLayout.keyRows, followed by a
 * fixed bottom row of om, period, tab, enter and backspace keys, and writes keystrokes into the
 * attached editText. Tapping a key whose mode is not 1 appends its text and relabels the first two
 * rows with the labels that getVowelSigns gives for that key. A following tap on a relabelled
 * mode-1 key swaps the last typed letter for the combined label. The bottom-row keys reset the
 * labels by calling updateKeyLabels with null (backspace only while editText is set). Exceptions
 * in labelling and in main-key taps are recorded with Crashlytics instead of propagating.
 */
package com.melvilix.textintamil.tamiltext.keyboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.tamil.Key as TamilKey
import app.tamil.TamilKeyLayout
import com.melvilix.textintamil.tamiltext.R

class KeyboardView(
        context: Context,
        attrs: AttributeSet?
) : TableLayout(context, attrs) {

    /**
     * Receives all key output. While it is null, main-row taps change nothing, om, period, tab and
     * enter still reset the labels, and backspace does neither.
     */
    var editText: EditText? = null
    private var rows = TamilKeyLayout.keyRows
    /**
     * These sizes go straight into layout params, margins and padding, so they are pixels, not dp.
     */
    private val keyHeight = 70
    private val keyPadding = 12
    private val horizontalMargin = 6
    private val verticalMargin = 4
    /**
     * Filled on first use by getSelectableBackground and then shared by every key.
     */
    private var selectableBackgroundValue: TypedValue? = null

    init {
        buildKeyboard(context)
    }

    private fun buildKeyboard(context: Context) {
        // An already populated table is left untouched, so the rows are not added twice.
        if (childCount > 0) return
        val tableRowParams = TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (keyRow in rows) {
            val tableRow = TableRow(context).apply { layoutParams = tableRowParams }
            for (rowKey in keyRow) {
                tableRow.addView(createKeyView(rowKey))
            }
            addView(tableRow)
        }
        // The bottom row comes last, so children 0 and 1 remain the first two key rows, which
        // updateKeyLabels relabels.
        addBottomRow()
    }

    /* Display keys as per the keys selected by the keyboard user */
    private fun updateKeyLabels(tamilKey: TamilKey?) {
        try {
            // A null key asks getVowelSigns for an empty string. Every caller except a tap on a
            // non-mode-1 key passes null to reset the labels.
            val tamilChars = if (tamilKey != null) TamilKeyLayout.getVowelSigns(tamilKey.content) else TamilKeyLayout.getVowelSigns("")
            var pos = 0
            var row = getChildAt(0)
            if (row is TableRow) {
                // The range includes childCount, one past the last index. getChildAt returns null
                // there, and the null check skips it.
                for (i in 0..row.childCount) {
                    val child = row.getChildAt(i)
                    if (child != null && child is TextView) {
                        // The first row takes labels without checking how many there are. If the
                        // list runs short, the index exception is caught below, and the keys
                        // already set keep their new labels.
                        child.text = tamilChars[pos++]
                    }
                }
            }
            row = getChildAt(1)
            if (row is TableRow) {
                // The second row continues with the labels left over from the first row
                for (i in 0..row.childCount) {
                    // Once the labels run out, the remaining second-row keys keep their previous
                    // text.
                    if (pos >= tamilChars.size) break
                    val child = row.getChildAt(i)
                    if (child != null && child is TextView) {
                        child.text = tamilChars[pos++]
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are recorded and swallowed rather than thrown out of a tap handler.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Builds one main key. It shows the key's content, carries the key's id as its tag and takes
     * an equal share of the row width through weight 1. Mode-1 keys are drawn red at 14 sp, and
     * other keys black at 18 sp.
     */
    private fun createKeyView(tamilKey: TamilKey): AppCompatTextView {
        return AppCompatTextView(context).apply {
            // The height is a fixed keyHeight in pixels rather than wrap content, so every main
            // key has the same height.
            layoutParams = TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight).apply { weight = 1.0f }
            text = tamilKey.content
            isClickable = true
            tag = tamilKey.id
            setBackgroundResource(getSelectableBackground().resourceId)
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            gravity = Gravity.CENTER
            // The view itself is passed so that the handler reads its current, possibly
            // relabelled, text.
            setOnClickListener { onKeyClick(tamilKey, this, it) }
            setTextColor(Color.BLACK)
            if (tamilKey.mode == 1) {
                setTextColor(Color.RED)
                textSize = 14.0f
            } else {
                setTextColor(Color.BLACK)
                textSize = 18.0f
            }
            setPadding(0, keyPadding, 0, keyPadding)
        }
    }

    private fun onKeyClick(tamilKey: TamilKey, textView: AppCompatTextView, view: View) {
        try {
            if (editText != null) {
                if (tamilKey.mode == 1) {
                    // The label differs from the key's own content only after updateKeyLabels has
                    // relabelled it. In that case, the consonant typed last (every unit of the
                    // label but its one-unit vowel sign, so all three of க்ஷ) is replaced by the
                    // shown label: "அக" becomes "அ" followed by "கா", and the labels are reset.
                    if (textView.text != tamilKey.content) {
                        val str = editText!!.text.toString()
                        if (str.isNotEmpty()) {
                            // When the text is shorter than the label length minus one, the start
                            // index goes negative and removeRange throws. The catch below then
                            // leaves the text unchanged.
                            val replaceString = str.removeRange(str.length - (textView.text.length - 1), str.length)
                            editText!!.setText("")
                            editText!!.append(replaceString)
                            editText!!.append(textView.text)
                            updateKeyLabels(null)
                        }
                    } else {
                        // An unchanged mode-1 key appends its own content and leaves the labels as
                        // they are.
                        editText!!.append(textView.text)
                    }
                } else {
                    editText!!.append(textView.text)
                    // Relabelling after the append lets a following mode-1 tap combine with this
                    // key.
                    updateKeyLabels(tamilKey)
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Builds the fixed last row. With a base width of zero, the weights 1, 1, 2, 1 and 1 make the
     * tab key twice as wide as each of the other keys. Only the period key has the fixed
     * keyHeight; the others wrap their content.
     */
    private fun addBottomRow() {
        val newBottomRow = TableRow(context).apply { layoutParams = TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        val omTextView = TextView(context).apply {
            val tableRowParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1.0f
                gravity = Gravity.CENTER
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            layoutParams = tableRowParams
            isClickable = true
            // This is the same character that onOmClick appends.
            text = "\u0bd0"
            setTextColor(Color.BLACK)
            setPadding(0, keyPadding, 0, keyPadding)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setBackgroundResource(getSelectableBackground().resourceId)
            setOnClickListener { onOmClick(it) }
            textSize = 18.0f
        }
        newBottomRow.addView(omTextView)
        val periodTextView = TextView(context).apply {
            val tableRowParams = TableRow.LayoutParams(0, keyHeight).apply {
                weight = 1.0f
                gravity = Gravity.CENTER
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            layoutParams = tableRowParams
            setBackgroundResource(getSelectableBackground().resourceId)
            text = "."
            setTextColor(Color.BLACK)
            setPadding(0, keyPadding, 0, keyPadding)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setOnClickListener { onPeriodClick(it) }
            isClickable = true
        }
        newBottomRow.addView(periodTextView)
        // The tab key uses this drawable as its whole background and shows no text.
        val tabDrawable = ContextCompat.getDrawable(context, R.drawable.shape_spacebar)
        val tabKey = TextView(context).apply {
            val tableRowParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 2.0f
                gravity = Gravity.CENTER
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            layoutParams = tableRowParams
            isClickable = true
            setBackground(tabDrawable)
            setTextColor(Color.WHITE)
            setPadding(0, keyPadding, 0, keyPadding)
            setOnClickListener { onTabClick(it) }
            setLines(1)
        }
        newBottomRow.addView(tabKey)
        val enterKey = ImageView(context).apply {
            val tableRowParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1.0f
                gravity = Gravity.CENTER
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            layoutParams = tableRowParams
            isClickable = true
            setBackgroundResource(getSelectableBackground().resourceId)
            setImageResource(R.drawable.ic_enter_black_24)
            setPadding(0, keyPadding, 0, keyPadding)
            setOnClickListener { onEnterClick(it) }
        }
        newBottomRow.addView(enterKey)
        val backSpaceKey = ImageView(context).apply {
            val tableRowParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1.0f
                gravity = Gravity.CENTER
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            layoutParams = tableRowParams
            isClickable = true
            setBackgroundResource(getSelectableBackground().resourceId)
            setImageResource(R.drawable.ic_backspace_black_24)
            setPadding(0, keyPadding, 0, keyPadding)
            setOnClickListener { onBackspaceClick(it) }
        }
        newBottomRow.addView(backSpaceKey)
        addView(newBottomRow)
    }

    private fun onOmClick(view: View) {
        editText?.append("\u0bd0")
        updateKeyLabels(null)
    }

    private fun onPeriodClick(view: View) {
        editText?.append(".")
        updateKeyLabels(null)
    }

    private fun onTabClick(view: View) {
        editText?.append("\t")
        updateKeyLabels(null)
    }

    private fun onEnterClick(view: View) {
        editText?.append("\n")
        updateKeyLabels(null)
    }

    /**
     * Deletes one UTF-16 character, so a letter written with a vowel sign loses only the sign: கா
     * becomes க.
     */
    private fun onBackspaceClick(view: View) {
        editText?.let {
            val str = it.text.toString()
            if (str.isNotEmpty()) {
                val replaceString = str.removeRange(str.length - 1, str.length)
                it.setText("")
                it.append(replaceString)
            }
            // The labels reset even when the text was already empty.
            updateKeyLabels(null)
        }
    }

    /**
     * Resolves the theme's selectableItemBackground once and caches it. Callers use its resourceId
     * as the key background.
     */
    private fun getSelectableBackground(): TypedValue {
        if (selectableBackgroundValue == null) {
            selectableBackgroundValue = TypedValue().apply {
                // Resolving references makes resourceId point at the drawable behind the
                // attribute.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
            }
        }
        return selectableBackgroundValue!!
    }

    companion object
}
