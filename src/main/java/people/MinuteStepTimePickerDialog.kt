/*
 * Wraps the platform time picker dialog so the minute spinner moves in fixed steps and changes
 * below a set minimum are rolled back. While the stepped spinner is in place the picker's minute
 * value is a step index, not minutes: the constructor divides the initial minute by minuteStep,
 * and the positive button multiplies the index by minuteScale before calling the listener. If
 * onCreate cannot find the spinner, minuteScale drops to 1 and plain minutes are used.
 */
package people

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TimePicker

@Suppress("DEPRECATION")
class MinuteStepTimePickerDialog(
    context: Context?,
    themeResId: Int,
    private val onTimeSetListener: OnTimeSetListener?,
    private var initialHour: Int,
    private var initialMinute: Int,
    is24HourView: Boolean,
    private val minuteStep: Int
) : TimePickerDialog(
    context, themeResId, onTimeSetListener,
    initialHour, initialMinute / minuteStep, is24HourView
) {
    private var timePicker: TimePicker? = null
    private var lastHour: Int = initialHour
    private var lastMinute: Int = initialMinute / minuteStep
    private var minuteScale: Int = minuteStep
    /**
     * Defaults of -1 mean no lower bound applies until setMinTime is called.
     */
    private var minHour: Int = -1
    private var minMinute: Int = -1
    private var maxHour: Int = 100
    private var maxMinute: Int = 100

    /**
     * The minute is compared with the picker's minute value, a step index while the stepped
     * spinner is active; with a 15-minute step, 30 minutes is index 2.
     */
    fun setMinTime(hour: Int, minute: Int) {
        minHour = hour
        minMinute = minute
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (onTimeSetListener != null) {
                    timePicker?.let { picker ->
                        picker.clearFocus()
                        // The minute spinner holds a step index, so scale it back to minutes
                        onTimeSetListener.onTimeSet(
                            picker,
                            picker.currentHour,
                            picker.currentMinute * minuteScale
                        )
                    }
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                cancel()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            timePicker =
                findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"))
            val minutePicker =
                timePicker!!.findViewById<NumberPicker>(
                    Resources.getSystem().getIdentifier("minute", "id", "android")
                )
            // Show only the minutes that are multiples of the step
            minutePicker.apply {
                minValue = 0
                // With minuteStep = 15 the range is 0..3 and the labels read "00", "15", "30",
                // "45".
                maxValue = (60 / minuteStep) - 1
                displayedValues = (0 until 60 step minuteStep).map {
                    String.format("%02d", it)
                }.toTypedArray()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            minuteScale = 1
            // Real minutes are passed here because the stock spinner still shows minutes.
            updateTime(initialHour, initialMinute)
        }
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        super.onTimeChanged(view, hourOfDay, minute)
        // Outside the allowed range: go back to the last accepted time
        if (hourOfDay < minHour ||
            (if (hourOfDay == minHour) minute < minMinute else hourOfDay == maxHour && minute > maxMinute)
        ) {
            // A rejected change restores the last accepted time, and at hour 0 lastMinute is first
            // moved: index 0 becomes 1, 1 becomes the last index (3 for a 15-minute step), and the
            // last index becomes 1.
            if (lastHour == 0 && lastMinute == 0) {
                lastMinute = 1
            } else if (lastHour == 0 && lastMinute == 1) {
                lastMinute = (60 / minuteStep) - 1
            } else if (lastHour == 0 && lastMinute == (60 / minuteStep) - 1) {
                lastMinute = 1
            }
            updateTime(lastHour, lastMinute)
        } else {
            lastHour = hourOfDay
            lastMinute = minute
        }
    }
}
