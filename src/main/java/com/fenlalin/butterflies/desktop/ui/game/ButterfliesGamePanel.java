package com.fenlalin.butterflies.desktop.ui.game;

import com.fenlalin.butterflies.desktop.game.ButterfliesRules;
import com.fenlalin.butterflies.desktop.game.ButterfliesState;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;
import com.fenlalin.butterflies.desktop.game.PREYCOLOR;

import hgb.lib.HGBaseTools;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.PlayingFieldManager;
import fenlalin.gui.GamePanel;
import fenlalin.gui.completed.Part;
import fenlalin.gui.completed.PartSet;
import fenlalin.gui.completed.playingfield.PlayingFieldPaintUtil;
import fenlalin.gui.completed.playingfield.SingleFieldPainter;
import fenlalin.gui.completed.playingfield.SingleFieldPartPainter;
import fenlalin.lib.PartUtil;

/**
 * Class that cares about painting all game-based-elements like the playfield, the figures etc. on the game panel
 *
 */
public class ButterfliesGamePanel extends GamePanel {

    // Properties, welche in der XML-Konfiguration den einzelnen Positionsfeldern zugeordnet werden muessen
    public static final String PROPERTY_KEY_TYPE = "type";
    public static final String PROPERTY_VALUE_PREY_START = "startprey";
    public static final String PROPERTY_VALUE_CHASER_START = "startchaser";
    public static final String PROPERTY_VALUE_BURROW = "burrow";
    private static final String PROPERTY_VALUE_DICE_POS = "dice";
    private static final String PROPERTY_VALUE_CAUGHT_PREY_POS = "caughtprey";
    private static final String PROPERTY_VALUE_PLAYERNAME_POS = "playername";

    // Constants to identify current playfield arrangenment
    public static final String ARRANGEMENT_HAREHUNT = "arrange_harehunt";
    public static final String ARRANGEMENT_BUTTERFLYHUNT = "arrange_butterflyhunt";

    // Part type and colors
    private static final String PART_TYPE_CHASER = "chaser_figure";
    private static final String PART_TYPE_FIELDIMAGE = "fieldimage";

    private static final String PART_COLOR_CHASER = "chaser";
    private static final String PART_COLOR_BURROW = "burrow";
    private static final String PART_COLOR_PREY_MARKER = "marker";

    // partset type and the new used parts
    private static final String PART_TYPE_CHASER_PART = PART_TYPE_CHASER + ".part";
    private static final String PART_TYPE_PREY = "prey_figure";
    private static final String PART_TYPE_PREY_MARKER = "prey_marker";
    /**
     * The ".part" types are the only ones shallAnimatePart accepts, while the plain types are used
     * to look up the active part sets.
     */
    private static final String PART_TYPE_PREY_PART = PART_TYPE_PREY + ".part";

    private static final String PART_TYPE_DICE = "dice";

    // Spacing between some preys
    public static final int X_SPACING_PREY = 30;
    /**
     * This and X_SPACING_PREY set the offset between prey drawn on one field. The mouse listener
     * uses the same values for hit testing, so painting and clicking stay aligned only while both
     * use them.
     */
    public static final int Y_SPACING_PREY = 15;

    private static final int PLAYINGFIELD_ZOOM = 100;

    // Alignments for preys on the board
    public static final int PREY_HORIZONTAL_ALIGNMENT = 0;
    public static final int PREY_VERTICAL_ALIGNMENT = 0;

    // Painter for the single fields of the playing field
    private final SingleFieldPainter fieldPainter = new SingleFieldPartPainter(PART_TYPE_FIELDIMAGE,
            PLAYINGFIELD_ZOOM);


    /**
     * Creates the game panel and registers its mouse listener
     */
    public ButterfliesGamePanel() {
        // Initialize the mouse listener
        addMouseListener(new GamePanelMouseListener(this, getButterfliesState(),
                (ButterfliesRules)getGameRules(), getGameEngine()));
    }

    /**
     * Reads the global GameConfig, not this panel's config, so the status bar and the mouse
     * listener can call it statically.
     */
    public static String getActiveArrangementName() {
        return GameConfig.getInstance().getActiveArrangement().getName();
    }

    /**
     * Maps the active arrangement to its playing field, and returns null for any other
     * arrangement.
     */
    public static PlayingField getActivePlayingField() {
        String name = getActiveArrangementName();

        String playingFieldName = null;

        if (ARRANGEMENT_HAREHUNT.equals(name)) {
            playingFieldName = "harehunt";
        } else if (ARRANGEMENT_BUTTERFLYHUNT.equals(name)) {
            playingFieldName = "butterflyhunt";
        }
        if (playingFieldName != null) {
            return PlayingFieldManager.getInstance().getField(playingFieldName);
        }
        return null;
    }

    /**
     * @return  the game's state as local class
     */
    private ButterfliesState getButterfliesState() {
        return (ButterfliesState)getGameState();
    }

    @Override
    protected int getAnimationDuration() {
        // Together with the step count: 200 spread over 50 steps gives 4 per step.
        return 200;
    }
    @Override
    protected int getAnimationSteps() {
        return 50;
    }

    /**
     * Identifies, whether the given part shall be animated; only chaser and prey figures are
     *
     * @param part  the part
     * @param x     the x position
     * @param y     the y position
     *
     * @return  true if the given part shall be animated, else false
     */
    @Override
    protected boolean shallAnimatePart(Part part, int x, int y) {
        String type = part.getType();
        // Only chaser and prey figures move animated; dice, field images and markers are drawn in
        // place.
        if (!PART_TYPE_CHASER_PART.equals(type) && !PART_TYPE_PREY_PART.equals(type)) {
            return false;
        }
        return true;
    }

    @Override
    protected void paintParts(Graphics g) {
        super.paintParts(g);

        GameEngine gameEngine = getGameEngine();

        // Game elements are painted while a game is active or not stopped.
        if (gameEngine.isActiveGame() || !gameEngine.isStoppedGame()) {
            ButterfliesState state = getButterfliesState();
            PlayingField playingField = getActivePlayingField();

            // Painted in order, so figures, dice and the name are drawn over the field images.
            paintPlayingField(playingField, g);

            paintFigures(playingField, state, g);

            paintDice(playingField, state, g);

            paintPlayerName(playingField, state, g);
        }
    }

    /**
     * Method that cares about painting the playing field to this panel
     *
     * @param playingField
     * @param g
     */
    private void paintPlayingField(PlayingField playingField, Graphics g) {
        if (playingField != null) {
            PlayingFieldPaintUtil.drawAllFields(playingField, fieldPainter, this, g);
        }
    }

    /**
     * Method that cares about painting all figures on the given playing field
     *
     * @param playingField
     * @param state
     * @param g
     */
    private void paintFigures(PlayingField playingField, ButterfliesState state, Graphics g) {
        paintChaserFigure(playingField, state, g);
        paintPreyFigures(playingField, state, g);
    }

    private Part getChaserPart() {
        return getChaserPart(getGameConfig());
    }
    public static Part getChaserPart(GameConfig gameConfig) {
        PartSet chaserSet = gameConfig.getActivePartSet(PART_TYPE_CHASER);
        // The chaser uses sequence 0 of the "chaser" color.
        return chaserSet.getPart(PART_COLOR_CHASER, 0);
    }

    /**
     * Method to paint the player figure to its actual place on the board
     *
     * @param playingField  the current playingField
     * @param state         the current ButterfliesState
     * @param g             the Graphics to draw on
     */
    private void paintChaserFigure(PlayingField playingField, ButterfliesState state, Graphics g) {
        drawPart(playingField, state.getChaserPosition(), 0, -1, getChaserPart(), g);
    }

    /**
     * Extracts the parts for all current prey figures that were given
     *
     * @param  preys
     * @param partSet
     */
    private Part[] getPreyParts(PartSet partSet, Collection<PREYCOLOR> preys) {
        // Parts follow the iteration order of the collection.
        return getPreyParts(partSet, preys.toArray(new PREYCOLOR[0]));
    }
    public Part[] getPreyParts(PartSet partSet, PREYCOLOR[] preys) {
        Part[] parts = new Part[preys.length];
        for (int i = 0; i < preys.length; i++) {
            // parts[i] belongs to preys[i]; the mouse listener maps a hit index back to its color
            // through this.
            parts[i] = partSet.getPart(preys[i].getPartColor(), 0);
        }
        return parts;
    }
    public PartSet getPreyPartSet() {
        return getPreyPartSet(getGameConfig());
    }
    private static PartSet getPreyPartSet(GameConfig gameConfig) {
        return gameConfig.getActivePartSet(PART_TYPE_PREY);
    }

    private Part getPreyMarkerPart() {
        return getPreyMarkerPart(getGameConfig());
    }
    private static Part getPreyMarkerPart(GameConfig gameConfig) {
        PartSet markerSet = gameConfig.getActivePartSet(PART_TYPE_PREY_MARKER);
        return markerSet.getPart(PART_COLOR_PREY_MARKER, 0);
    }

    /**
     * Method to paint the current prey reference according to its position on the field
     *
     * @param playingField
     * @param state
     * @param g
     */
    private void paintPreyFigures(PlayingField playingField, ButterfliesState state, Graphics g) {
        PartSet partSet = getPreyPartSet();
        paintFreePreyFigures(playingField, state, partSet, g);
        paintCaughtPreyFigures(playingField, state, partSet, g);
    }

    private void paintFreePreyFigures(PlayingField playingField, ButterfliesState state, PartSet partSet, Graphics g) {
        Map<String, Set<PREYCOLOR>> preyPositions = state.getPreyPositions();
        Set<String> fieldPositions = preyPositions.keySet();
        Part preyMarkerPart = getPreyMarkerPart();

        for (String fieldPos : fieldPositions) {
            // Fields with an empty id are skipped, as in the mouse listener.
            if (HGBaseTools.hasContent(fieldPos)) {
                Set<PREYCOLOR> preys = preyPositions.get(fieldPos);
                // Markers use the same offsets and spacing as the prey drawn next, so each prey
                // figure sits on its own marker while a choice is pending.
                if (state.mustChoosePrey() && state.isPreyFreeField(playingField, fieldPos)) {
                    Part[] allMarkerParts = PartUtil.multiplyParts(preyMarkerPart, preys.size());
                    drawParts(playingField, fieldPos, PREY_HORIZONTAL_ALIGNMENT,
                            PREY_VERTICAL_ALIGNMENT, allMarkerParts, X_SPACING_PREY, Y_SPACING_PREY, g);
                }
                drawParts(playingField, fieldPos, PREY_HORIZONTAL_ALIGNMENT,
                        PREY_VERTICAL_ALIGNMENT, getPreyParts(partSet, preys), X_SPACING_PREY, Y_SPACING_PREY, g);
            }
        }
    }
    private void paintCaughtPreyFigures(PlayingField playingField, ButterfliesState state, PartSet partSet, Graphics g) {
        // Caught prey are stacked on the first field of type "caughtprey".
        drawParts(playingField, getCaughtPreyPosition(playingField),
                PREY_HORIZONTAL_ALIGNMENT, PREY_VERTICAL_ALIGNMENT,
                getPreyParts(partSet, state.getCaughtPrey()), X_SPACING_PREY, Y_SPACING_PREY, g);
    }

    private String getCaughtPreyPosition(PlayingField playingField) {
        // The field layout must define such a field, because the result is dereferenced.
        return playingField.getFirstFieldWithProperty(PROPERTY_KEY_TYPE, PROPERTY_VALUE_CAUGHT_PREY_POS).getId();
    }

    public String getDicePosition(PlayingField playingField) {
        // The field layout must define a field of type "dice".
        return playingField.getFirstFieldWithProperty(PROPERTY_KEY_TYPE, PROPERTY_VALUE_DICE_POS).getId();
    }

    /**
     * Method that cares about painting the current dice of the playing field
     *
     * @param playingField
     * @param g
     */
    private void paintDice(PlayingField playingField, ButterfliesState state, Graphics g) {
        drawPart(playingField, getDicePosition(playingField), 1,
                1, getDicePart(state, state.getCurrentDiceColor()), g);
    }

    /**
     * Extracts which part to paint for a special dice color
     *
     * @param state
     * @param diceColor     the color of the dice
     */
    public Part getDicePart(ButterfliesState state, DICECOLOR diceColor) {
        PartSet diceSet = getGameConfig().getActivePartSet(PART_TYPE_DICE);
        // The dice color decides which image in its sequence is used, based on the state.
        return diceSet.getPart(diceColor.getPartColor(), diceColor.getPartSequence(state));
    }

    private String getPlayerNamePosition(PlayingField playingField) {
        // The field layout must define a field of type "playername".
        return playingField.getFirstFieldWithProperty(PROPERTY_KEY_TYPE, PROPERTY_VALUE_PLAYERNAME_POS).getId();
    }

    /**
     * Paints the current player's name to the player name position if no prey selection is needed
     *
     * @param playingField
     * @param g
     */
    private void paintPlayerName(PlayingField playingField, ButterfliesState state, Graphics g) {
        // The name is hidden while a prey must be chosen.
        if (state.mustChoosePrey()) {
            return;
        }
        changeColor(Color.WHITE, g);
        changeFont(50.0F, g);
        GamePlayer currentPlayer = getGameEngine().getCurrentPlayer();
        // No name is drawn when there is no current player.
        if (currentPlayer == null) {
            return;
        }
        drawString(currentPlayer.getName(), playingField, getPlayerNamePosition(playingField), 0, g);
    }

    /**
     * Clicks are handled only when isHumanPlayer allows it.
     */
    public boolean isHumanActionAllowed() {
        return isHumanPlayer();
    }

    /**
     * The burrow image comes from the field image set and is used by the score dialog.
     */
    public static Part getBurrowPart(GameConfig gameConfig) {
        PartSet fieldSet = gameConfig.getActivePartSet(PART_TYPE_FIELDIMAGE);
        return fieldSet.getPart(PART_COLOR_BURROW, 0);
    }

    public static Part getPreyPart(PREYCOLOR prey, GameConfig gameConfig) {
        return getPreyPartSet(gameConfig).getPart(prey.getPartColor(), 0);
    }

}
