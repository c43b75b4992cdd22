package com.dorterix.smk.location;

/**
 * The firmware of a cylinder as the cylinder messages carry it (current, stored and newest).
 * Nothing reads its parts, so it holds none.
 */
public final class FirmwareVersion {
}
