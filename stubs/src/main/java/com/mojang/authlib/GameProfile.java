// Stand-in for authlib's GameProfile.
package com.mojang.authlib;

/**
 * Holds only an id and a name, without the property map of authlib's GameProfile.
 */
public record GameProfile(java.util.UUID getId, String getName) {}
