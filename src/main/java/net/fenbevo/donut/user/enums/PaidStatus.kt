/*
 * Two payment states, paid or unpaid, with no extra data.
 */
package net.fenbevo.donut.user.enums

enum class PaidStatus {

    PAID,

    UNPAID
}
