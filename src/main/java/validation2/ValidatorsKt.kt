package validation2

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

private val emailPattern = Pattern.compile(
    "^[a-zA-Z0-9!'#\"\$%&*+\\/=?^_`{|}~-]+" +
            "(?:\\.[a-zA-Z0-9!'#\"\$%&*+\\/=?^_`{|}~-]+)*" +
            "@" +
            "(?:[a-zA-Z0-9]" +
            "(?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)*" +
            "[a-zA-Z]{1,}$"
)

private val macPattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})|([0-9a-fA-F]{4}\\.[0-9a-fA-F]{4}\\.[0-9a-fA-F]{4})$")

/**
 * Lookaheads cap the local part at 64 characters and the domain at 255.
 */
private val strictEmailPattern = Pattern.compile(
    "^(?=.{1,64}@)[a-zA-Z0-9!'#\"\$%&*+\\/=?^_`{|}~-]+" +
            "(?:\\.[a-zA-Z0-9!'#\"\$%&*+\\/=?^_`{|}~-]+)*@(?=.{1,255}$)" +
            "(?:[a-zA-Z0-9]" +
            "(?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)*" +
            "[a-zA-Z]{1,}$"
)

fun isValidEmail(email: String): Boolean {
    return emailPattern.matcher(email).matches()
}

fun isValidStrictEmail(email: String): Boolean {
    return strictEmailPattern.matcher(email).matches()
}

fun isValidMac(mac: String): Boolean {
    return macPattern.matcher(mac).matches()
}

// Used by the email field validators (NameValidator).
fun String.isAlpha(): Boolean {
    return isValidEmail(this)
}

// A password may hold any character but white space.
fun String.isValidFormat(): Boolean {
    return none { it.isWhitespace() }
}

fun isValidPassword(password: String): Boolean {
    return password.length >= 8
}

/**
 * Expects at least six characters; shorter input throws in substring, and with fewer than two
 * characters the sequence checks pass, so it returns false.
 */
fun isValidPin(pin: String): Boolean {
    // Check if the code is an ascending sequence
    val isAscendingSequence = pin.zipWithNext().all { (a, b) -> b - a == 1 }

    // Check if the code is a descending sequence
    val isDescendingSequence = pin.zipWithNext().all { (a, b) -> a - b == 1 }

    // If it's either an ascending or descending sequence, return false
    if (isAscendingSequence || isDescendingSequence) return false

    // Check if the code has the same number repeated
    val uniqueNumbers = pin.toSet().size
    if (uniqueNumbers == 1) return false

    // Check for a repeated two-digit pattern like "121212"
    if (pin.substring(0, 2) == pin.substring(2, 4) &&
        pin.substring(2, 4) == pin.substring(4, 6)
    ) {
        // Only the first six characters are compared, e.g. "121212" is rejected.
        return false
    }

    // If none of the above conditions are met, return true
    return true
}

/**
 * Swaps only when item1's first occurrence comes after item2's; otherwise the list is unchanged.
 */
fun <T> MutableList<T>.swapElements(item1: T, item2: T) {
    val index1 = indexOf(item1)
    val index2 = indexOf(item2)
    if (isNotEmpty() && index1 != -1 && index2 != -1) {
        if (index1 > index2) {
            val tmpItem1 = this[index2]
            this[index2] = this[index1]
            this[index1] = tmpItem1
        }
    }
}


/**
 * -1 marks an unset timeBefore; one hour is 3,600,000 ms.
 */
fun isOlderThanHour(instance: Boolean, timeBefore: Long, timeAfter: Long): Boolean {
    return instance
            && timeBefore != (-1).toLong()
            && timeAfter - timeBefore >= TimeUnit.HOURS.toMillis(1)
}
