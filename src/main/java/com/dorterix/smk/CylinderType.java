package com.dorterix.smk;

/**
 * The kind of a cylinder as the cylinder failure messages carry it. Nothing reads or sets a kind
 * yet, so it names none.
 */
public enum CylinderType {
}
