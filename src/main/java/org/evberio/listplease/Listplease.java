package org.evberio.listplease;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(Listplease.MODID)
public class Listplease {
    // Define mod id in a common place for everything to reference
    public static final String MODID = "listplease";
    public Listplease(IEventBus modEventBus) {
        // RegisterCommandsEvent is posted on the NeoForge game bus, not the mod bus passed in
        // here.
        NeoForge.EVENT_BUS.addListener(ListpleaseCommands::register);
    }
}
