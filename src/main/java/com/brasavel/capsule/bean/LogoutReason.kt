/*
 * Holds one logout reason's text and whether it is checked.
 */
package com.brasavel.capsule.bean

data class LogoutReason (
    var content : String,
    var isCheck : Boolean
)
