/*
 * Holds one drawer entry's title, nullable and initially empty.
 */
package com.calrovex.trackgini.data

class DrawerItem {
    var title: String? = ""
}
