/*
 * Score dialogs for the game. Score type 4 is replaced by a panel showing the current game's
 * caught prey next to the chaser image and its saved prey next to the burrow image. Both groups
 * are built by the same list helper, with one image label per prey. Every other score type, and
 * the preview panel, is left to the base dialogs or returns null.
 */
package com.fenlalin.butterflies.desktop.ui.game;

import com.fenlalin.butterflies.desktop.game.ButterfliesState;
import com.fenlalin.butterflies.desktop.game.PREYCOLOR;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;

import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.gui.GameDialogs;
import fenlalin.gui.completed.Part;
import fenlalin.gui.internal.PartsDlg;
import fenlalin.gui.internal.PreviewPanel;

public class ButterfliesGameDialogs extends GameDialogs {

    @Override
    protected JPanel createScorePanel(GameEngine gameEngine, int sortType, int[] ranks) {
        // score type 4 shows the caught and the saved prey of the current game
        if (4 == sortType) {
            return createGameScorePanel(gameEngine);
        } else {
            return super.createScorePanel(gameEngine, sortType, ranks);
        }
    }

    protected JPanel createGameScorePanel(GameEngine gameEngine) {
        ButterfliesState state = (ButterfliesState)gameEngine.getGameState();
        GameConfig gameConfig = gameEngine.getGameManager().getGameConfig();

        // Left-aligned flow with 50 pixels between the caught and the saved group, and no vertical
        // gap.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 50, 0));

        // Added in this order, so caught prey appear left of saved prey.
        panel.add(createCaughtPreyPanel(state, gameConfig));
        panel.add(createSavePreyPanel(state, gameConfig));

        return panel;
    }

    protected JLabel getPartImageLabel(Part part) {
        return new JLabel(part.getImage());
    }

    protected JPanel createCaughtPreyPanel(ButterfliesState state, GameConfig gameConfig) {
        JPanel panel = new JPanel(new BorderLayout());

        // The chaser image sits on the west edge as the label for the caught list in the centre.
        panel.add(getPartImageLabel(ButterfliesGamePanel.getChaserPart(gameConfig)), BorderLayout.WEST);
        panel.add(createPreyListPanel(state.getCaughtPrey(), gameConfig), BorderLayout.CENTER);

        return panel;
    }

    protected JPanel createSavePreyPanel(ButterfliesState state, GameConfig gameConfig) {
        JPanel panel = new JPanel(new BorderLayout());

        // The burrow image marks this group as the saved prey.
        panel.add(getPartImageLabel(ButterfliesGamePanel.getBurrowPart(gameConfig)), BorderLayout.WEST);
        panel.add(createPreyListPanel(state.getSavePrey(), gameConfig), BorderLayout.CENTER);

        return panel;
    }

    protected JPanel createPreyListPanel(Collection<PREYCOLOR> prey, GameConfig gameConfig) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));

        // One label per prey, in the collection's iteration order, 10 pixels apart; an empty
        // collection gives an empty panel.
        for (PREYCOLOR c : prey) {
            panel.add(getPartImageLabel(ButterfliesGamePanel.getPreyPart(c, gameConfig)));
        }

        return panel;
    }

    @Override
    public PreviewPanel getPreviewPanel(PartsDlg partsDlg, int width, int height) {
    	// no preview panel needed atm
        return null;
    }


}
