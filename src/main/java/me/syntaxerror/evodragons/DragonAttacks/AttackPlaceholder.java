/*
 * Static slots holding the target player and the attacking dragon, read by each attack's create
 * method.
 */
package me.syntaxerror.evodragons.DragonAttacks;

import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;

public class AttackPlaceholder {

    public static Player attackplayerplaceholder = null;
    public static EnderDragon dragonplaceholder = null;

}
