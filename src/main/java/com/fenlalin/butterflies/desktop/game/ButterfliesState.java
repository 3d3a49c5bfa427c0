/*
 * Holds the board state of the butterflies game: the field of each prey and of the single chaser,
 * the last dice colour, which prey are caught, and whether the player must pick a prey.
 * changeState applies a roll or a prey choice by stepping a figure to the first neighbour field on
 * the active playing field. When the chaser steps onto a field, the prey there are caught and
 * dropped from the position map. Start fields and burrows are read from ButterfliesGamePanel's
 * active playing field, so that field must be set before resetGame and before the burrow queries.
 * save and load carry the same data through XML attributes and child elements.
 */
package com.fenlalin.butterflies.desktop.game;

import com.fenlalin.butterflies.desktop.game.move.MovePreyMove;
import com.fenlalin.butterflies.desktop.game.move.RollDiceMove;
import com.fenlalin.butterflies.desktop.ui.game.ButterfliesGamePanel;

import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import fenlalin.MainFrame;
import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.MoveInformation;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.lib.AbstractXmlCollectionByAttributeConverter;
import fenlalin.lib.AbstractXmlMapByAttributeConverter;
import fenlalin.lib.XmlUtil;

public class ButterfliesState implements GameState
{

    private static final String SOUND_ROLL_DICE = "soundrolldice";

    private static final String SAVEKEY_CHASER_POSITION = "chaserposition";
    private static final String SAVEKEY_MUST_CHOOSE_PREY = "mustchooseprey";
    private static final String SAVEKEY_CURRENT_DICE_COLOR = "currentdicecolor";
    private static final String SAVEKEY_PREY_POSITIONS = "preypositions";
    private static final String SAVEKEY_PREYCOLOR = "preycolor";
    private static final String SAVEKEY_CAUGHT_PREY = "caughtprey";

    /**
     * Holds a field id per prey; a caught prey is removed, so a lookup for it returns null.
     */
    private Map<PREYCOLOR, String> preyPositions;
    private String chaserPosition;
    private DICECOLOR currentDiceColor;
    private Collection<PREYCOLOR> caughtPrey;
    /**
     * Set when a roll hits a prey already in a burrow; while it is set, only a prey choice is
     * legal.
     */
    private boolean mustChoosePrey;

    /**
     * Writes prey names as keys and field ids as values; a null key is written as an empty string.
     */
    private class PreyPositionsXmlMapConverter extends AbstractXmlMapByAttributeConverter<PREYCOLOR, String>
    {

        @Override
        protected String keyToString(PREYCOLOR key)
        {
            return key == null ? "" : key.name();
        }

        @Override
        protected PREYCOLOR stringToKey(String keyString)
        {
            // The enum's own valueOf(String) throws IllegalArgumentException for a name that is
            // not a PREYCOLOR constant.
            return PREYCOLOR.valueOf(keyString);
        }

        @Override
        protected String stringToValue(String valueString)
        {
            return valueString;
        }

    }

    private class CaughtPreyXmlCollectionConverter extends AbstractXmlCollectionByAttributeConverter<PREYCOLOR>
    {

        @Override
        protected PREYCOLOR stringToValue(String valueString)
        {
            return PREYCOLOR.valueOf(valueString);
        }

    }

    @Override
    public void resetGame(GameEngine engine)
    {
        // The map must exist before initPreyStartPositions fills it.
        preyPositions = new HashMap<>();
        PlayingField field = ButterfliesGamePanel.getActivePlayingField();

        // All prey start on the same field, the first one typed as a prey start.
        initPreyStartPositions(field);
        initChaserStartPosition(field);
        currentDiceColor = DICECOLOR.GREEN;
        caughtPrey = new ArrayList<>();
        mustChoosePrey = false;
    }

    @Override
    public void resetRound(GameEngine engine)
    {
    }

    @Override
    public void resetTurn(GameEngine engine)
    {
    }

    @Override
    public void stopGame()
    {
    }

    @Override
    public void changeState(GamePlayer player, MoveInformation move, GameEngine engine)
    {
        // Cleared first, so the flag survives only when this move again lands on a burrowed prey;
        // a prey choice therefore ends the pending choice.
        mustChoosePrey = false;
        if (move instanceof RollDiceMove)
        {
            playAudio(SOUND_ROLL_DICE);
            RollDiceMove rollDiceMove = (RollDiceMove) move;
            currentDiceColor = rollDiceMove.getRolledColor();
            // Red or green moves the chaser; the four prey colours move the matching prey.
            moveFigure(rollDiceMove.getRolledColor());
        }
        else if (move instanceof MovePreyMove)
        {
            movePrey(((MovePreyMove) move).getPrey());
        }
    }

    @Override
    public void undoMove(GamePlayer player, MoveInformation move)
    {
    }

    @Override
    public int save(Document doc, Element root)
    {
        root.setAttribute(SAVEKEY_CHASER_POSITION, chaserPosition);
        root.setAttribute(SAVEKEY_MUST_CHOOSE_PREY, String.valueOf(mustChoosePrey));
        root.setAttribute(SAVEKEY_CURRENT_DICE_COLOR, currentDiceColor.name());
        // The prey map holds only uncaught prey, so caught prey are stored only in the caught
        // list.
        XmlUtil.saveMap(doc, root, SAVEKEY_PREY_POSITIONS, SAVEKEY_PREYCOLOR, preyPositions, new PreyPositionsXmlMapConverter());
        XmlUtil.saveCollection(doc, root, SAVEKEY_CAUGHT_PREY, SAVEKEY_PREYCOLOR, caughtPrey, new CaughtPreyXmlCollectionConverter());
        return 0;
    }

    @Override
    public int load(Node node)
    {
        chaserPosition = HGBaseXMLTools.getAttributeValue(node, SAVEKEY_CHASER_POSITION);
        mustChoosePrey = HGBaseXMLTools.getAttributeBooleanValue(node, SAVEKEY_MUST_CHOOSE_PREY);
        currentDiceColor = DICECOLOR.valueOf(HGBaseXMLTools.getAttributeValue(node, SAVEKEY_CURRENT_DICE_COLOR));
        // Child elements are matched by name; if an element is absent, the current map or list is
        // left as it was.
        ChildNodeIterator.run(new ChildNodeIterator(node, this)
        {

            @Override
            public void performNode(Node node, int index, Object obj)
            {
                String nodeName = node.getNodeName();
                if (SAVEKEY_PREY_POSITIONS.equals(nodeName))
                {
                    preyPositions = XmlUtil.loadMap(node, SAVEKEY_PREYCOLOR, new PreyPositionsXmlMapConverter());
                }
                else if (SAVEKEY_CAUGHT_PREY.equals(nodeName))
                {
                    caughtPrey = XmlUtil.loadCollection(node, SAVEKEY_PREYCOLOR, new CaughtPreyXmlCollectionConverter());
                }
            }

        });
        return 0;
    }

    @Override
    public String toNetworkString()
    {
        return null;
    }

    @Override
    public boolean fromNetworkString(String data)
    {
        return false;
    }

    @Override
    public String toNetworkStringMove(MoveInformation move)
    {
        return null;
    }

    @Override
    public MoveInformation fromNetworkStringMove(String data)
    {
        return null;
    }

    @Override
    public Object clone()
    {
        return null;
    }

    private void initPreyStartPositions(PlayingField field)
    {
        SingleField preyStart = field.getFirstFieldWithProperty(ButterfliesGamePanel.PROPERTY_KEY_TYPE, ButterfliesGamePanel.PROPERTY_VALUE_PREY_START);
        for (PREYCOLOR preyColor : PREYCOLOR.values())
        {
            setPreyPosition(preyColor, preyStart.getId());
        }
    }

    private void initChaserStartPosition(PlayingField field)
    {
        SingleField chaserStart = field.getFirstFieldWithProperty(ButterfliesGamePanel.PROPERTY_KEY_TYPE, ButterfliesGamePanel.PROPERTY_VALUE_CHASER_START);
        setChaserPosition(chaserStart.getId());
    }

    private void setPreyPosition(PREYCOLOR preyColor, String fieldId)
    {
        preyPositions.put(preyColor, fieldId);
    }

    private String getPreyPosition(PREYCOLOR preyColor)
    {
        return preyPositions.get(preyColor);
    }

    /**
     * Groups prey by field id. For example, BLUE and PINK both on field "a" give {"a" -> {BLUE,
     * PINK}}. Caught prey have no position and are grouped under a null key, which HashMap
     * accepts.
     */
    public Map<String, Set<PREYCOLOR>> getPreyPositions()
    {
        Map<String, Set<PREYCOLOR>> positions = new HashMap<>();
        for (PREYCOLOR prey : PREYCOLOR.values())
        {
            String preyPosition = getPreyPosition(prey);
            // getOrDefault supplies a new set for an unseen field, and the put below stores it.
            Set<PREYCOLOR> preysAtPosition = positions.getOrDefault(preyPosition, new HashSet<>());
            preysAtPosition.add(prey);
            positions.put(preyPosition, preysAtPosition);
        }
        return positions;
    }

    /**
     * Lists the prey standing on the given field id; an id without content yields an empty list.
     */
    private Collection<PREYCOLOR> getPrey(String positionId)
    {
        if (!HGBaseTools.hasContent(positionId))
        {
            return new ArrayList<PREYCOLOR>();
        }
        Collection<PREYCOLOR> preys = new ArrayList<>();
        for (PREYCOLOR prey : PREYCOLOR.values())
        {
            String preyPosition = getPreyPosition(prey);
            if (positionId.equals(preyPosition))
            {
                preys.add(prey);
            }
        }
        return preys;
    }

    private String getFieldType(PlayingField field, String position)
    {
        // Returns the field's type property, or null when the position has no content.
        return HGBaseTools.hasContent(position) ? field.getField(position).getProperty(ButterfliesGamePanel.PROPERTY_KEY_TYPE) : null;
    }

    /**
     * True if any prey is neither in a burrow nor caught; ButterfliesRules ends play when this
     * becomes false.
     */
    public boolean isFreePreyAvailable()
    {
        PlayingField field = ButterfliesGamePanel.getActivePlayingField();
        for (PREYCOLOR prey : PREYCOLOR.values())
        {
            if (!isPreySave(prey, field) && !isPreyCaught(prey))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isPreySave(PREYCOLOR prey)
    {
        PlayingField field = ButterfliesGamePanel.getActivePlayingField();
        return isPreySave(prey, field);
    }

    private boolean isPreySave(PREYCOLOR prey, PlayingField field)
    {
        return isPreySaveField(field, getPreyPosition(prey));
    }

    private boolean isPreySaveField(PlayingField field, String position)
    {
        // A field counts as safe only when its type equals the burrow value.
        return ButterfliesGamePanel.PROPERTY_VALUE_BURROW.equals(getFieldType(field, position));
    }

    public boolean isPreyFreeField(PlayingField field, String position)
    {
        return !isPreySaveField(field, position);
    }

    public boolean isPreyCaught(PREYCOLOR prey)
    {
        return caughtPrey.contains(prey);
    }

    private void setChaserPosition(String fieldId)
    {
        this.chaserPosition = fieldId;
    }

    public String getChaserPosition()
    {
        return chaserPosition;
    }

    public DICECOLOR getCurrentDiceColor()
    {
        return currentDiceColor;
    }

    public Collection<PREYCOLOR> getSavePrey()
    {
        Collection<PREYCOLOR> savePrey = new ArrayList<>();
        PlayingField field = ButterfliesGamePanel.getActivePlayingField();
        for (PREYCOLOR prey : PREYCOLOR.values())
        {
            if (isPreySave(prey, field))
            {
                savePrey.add(prey);
            }
        }
        return savePrey;
    }

    public Collection<PREYCOLOR> getCaughtPrey()
    {
        return caughtPrey;
    }

    public boolean mustChoosePrey()
    {
        return mustChoosePrey;
    }

    /**
     * Relies on PREYCOLOR.valueOf(DICECOLOR) mapping each non-chaser dice colour to the prey of
     * the same name.
     */
    private void moveFigure(DICECOLOR color)
    {
        if (color.isChaser())
        {
            moveChaser();
        }
        else
        {
            movePrey(PREYCOLOR.valueOf(color));
        }
    }

    /**
     * Follows the first neighbour in the collection's iteration order. It returns null when the
     * field has no neighbours, and callers then leave the figure where it is.
     */
    private String getNextFieldPosition(String position)
    {
        PlayingField field = ButterfliesGamePanel.getActivePlayingField();
        Collection<SingleField> neighbours = field.getNeighbours(field.getField(position));
        if (neighbours.size() > 0)
        {
            return neighbours.iterator().next().getId();
        }
        return null;
    }

    /**
     * The chaser catches after stepping, so only prey on its new field are caught.
     */
    private void moveChaser()
    {
        String nextPos = getNextFieldPosition(getChaserPosition());
        if (HGBaseTools.hasContent(nextPos))
        {
            setChaserPosition(nextPos);
            catchPrey(nextPos);
        }
    }

    /**
     * Covers three cases. A prey in a burrow cannot move, so the player must choose another prey.
     * A caught prey hands its move to the chaser. Any other prey steps to the next field.
     */
    private void movePrey(PREYCOLOR preyColor)
    {
        if (isPreySave(preyColor))
        {
            mustChoosePrey = true;
        }
        else if (isPreyCaught(preyColor))
        {
            moveChaser();
        }
        else
        {
            String nextPos = getNextFieldPosition(getPreyPosition(preyColor));
            if (HGBaseTools.hasContent(nextPos))
            {
                setPreyPosition(preyColor, nextPos);
            }
        }
    }

    /**
     * Caught prey are added to the caught list and removed from the position map, so later
     * searches by field no longer find them.
     */
    private void catchPrey(String positionId)
    {
        Collection<PREYCOLOR> preys = getPrey(positionId);
        caughtPrey.addAll(preys);
        for (PREYCOLOR prey : preys)
        {
            preyPositions.remove(prey);
        }
    }

    private void playAudio(String media)
    {
        MainFrame frame = GameManager.getInstance().getMainFrame();
        frame.playAudio(media);
    }

}
