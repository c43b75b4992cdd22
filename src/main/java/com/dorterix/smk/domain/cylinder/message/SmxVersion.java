/*
 * Two version values, SMX_1 and SMX_3, with no data or behavior of their own.
 */
package com.dorterix.smk.domain.cylinder.message;

public enum SmxVersion {
    SMX_1, SMX_3;
}
