/* Stand-in for the TimePickerDialog library's Type (not served by the registry): the fields the
 * picker shows. */
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
