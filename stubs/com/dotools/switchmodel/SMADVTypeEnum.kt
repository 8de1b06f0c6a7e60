/*
 * Stand-in for the maker's ad switch library: the ad sources a slot can be ordered over.
 */
package com.dotools.switchmodel

enum class SMADVTypeEnum {
    TT, GDT
}
