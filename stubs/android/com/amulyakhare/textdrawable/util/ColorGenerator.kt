// Stand-in for com.amulyakhare:com.amulyakhare.textdrawable (not served at a version that fits this
// code); ColorGenerator.MATERIAL picks a fixed colour per key from a few dark Material shades that
// keep white letters readable.
package com.amulyakhare.textdrawable.util

class ColorGenerator private constructor(private val colors: List<Int>) {

    fun getColor(key: Any): Int {
        return colors[Math.abs(key.hashCode() % colors.size)]
    }

    companion object {
        @JvmField
        val MATERIAL = ColorGenerator(listOf(
                0xffd32f2f.toInt(), 0xffc2185b.toInt(), 0xff7b1fa2.toInt(), 0xff303f9f.toInt(),
                0xff1976d2.toInt(), 0xff00796b.toInt(), 0xff388e3c.toInt(), 0xffe65100.toInt(),
                0xff6d4c41.toInt(), 0xff546e7a.toInt()))
    }
}
