/*
 * Holds one logout reason's text and whether it is checked.
 */
package com.brasavel.bean

data class LogoutReason (
    var content : String,
    var isCheck : Boolean
)
