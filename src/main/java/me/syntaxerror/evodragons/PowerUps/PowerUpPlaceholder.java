package me.syntaxerror.evodragons.PowerUps;

import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;

// Holds the ender dragon and player that the PowerUp classes read
public class PowerUpPlaceholder {

    /**
     * Both fields must be set before a create method runs, which reads them without null checks.
     */
    public static Player playerplaceholder;
    public static EnderDragon enderdragonplaceholder;

}
