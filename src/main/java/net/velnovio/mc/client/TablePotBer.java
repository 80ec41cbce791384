/*
 * Renders a table block: it first hands drawing of the game itself to TableGameRenderer, then lays
 * item models on the tabletop to stand for the pot. TablePotRenderer turns the stored pot count
 * into how many models to draw, the item comes from the 'potItem' id in the table's client state,
 * and one light value serves both steps. Poker draws a single stacked pile of small models, while
 * every other game spreads larger models over a 2x2 grid that rises one layer per four items.
 */
package net.velnovio.mc.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.velnovio.client.render.TablePotRenderer;
import net.velnovio.mc.TableBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws a table's game and the pot items lying on it. */
final class TablePotBer implements BlockEntityRenderer<TableBlockEntity> {

    /**
     * Turns the stored pot count into the number of pot models to draw.
     */
    private final TablePotRenderer counter = new TablePotRenderer();

    TablePotBer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(TableBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        if (be.m_58904_() == null) {
            return;
        }
        // Light is taken at the m_7494_ position and reused for the game drawing and every pot
        // model.
        int top = LevelRenderer.m_109541_(be.m_58904_(), be.m_58899_().m_7494_());
        TableGameRenderer.render(be, partialTick, pose, buffers, top);
        int shown =
                counter.computeVisualItemCount(be.clientState().m_128451_("potCount"));
        if (shown <= 0) {
            return;
        }
        ResourceLocation id =
                ResourceLocation.m_135820_(be.clientState().m_128461_("potItem"));
        // Nothing is drawn for a malformed or unregistered item id.
        if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) {
            return;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id));
        if (stack.m_41619_()) {
            return;
        }
        boolean poker = be.clientState().m_128461_("game").equals("POKER");
        for (int i = 0; i < shown; i++) {
            // Poker stacks chips in one pile; other games spread them over a 2x2 grid
            int layer = poker ? i : i / 4;
            int cell = poker ? 0 : i % 4;
            pose.m_85836_();
            if (poker) {
                // The poker pile sits at x and z 0.17, each chip 0.025 higher than the last; the
                // 1.01 base lifts models just above the block's top face at 1.0.
                pose.m_85837_(0.17, 1.01 + layer * 0.025, 0.17);
            } else {
                // Grid cells sit at 0.4 or 0.6 on x and z; i = 6 gives layer 1 and cell 2, so x
                // 0.4, z 0.6 and y 1.03.
                pose.m_85837_(0.4 + (cell % 2) * 0.2, 1.01 + layer * 0.02,
                        0.4 + (cell / 2) * 0.2);
            }
            // The first turn is a fixed 90 degrees; the second varies by layer and cell (23 * 1 +
            // 11 * 2 = 45 degrees for i = 6) so neighbouring models are not drawn at the same
            // angle.
            pose.m_252781_(Axis.f_252529_.m_252977_(90));
            pose.m_252781_(Axis.f_252403_.m_252977_(layer * 23 + cell * 11));
            float size = poker ? 0.1F : 0.22F;
            pose.m_85841_(size, size, size);
            // The last argument adds the index to the position's m_121878_ value cast to int,
            // giving each model in the pot its own value.
            Minecraft.m_91087_().m_91291_().m_269128_(
                    stack, ItemDisplayContext.FIXED, top, OverlayTexture.f_118083_,
                    pose, buffers, be.m_58904_(), (int) be.m_58899_().m_121878_() + i);
            pose.m_85849_();
        }
    }
}
