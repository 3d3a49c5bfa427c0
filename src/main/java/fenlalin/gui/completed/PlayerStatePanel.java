/*
 * Shows a table of player information in Swing, with one row for each player slot the game config
 * allows and one column for each chosen Info, separated by narrow gap cells in a SpringLayout
 * grid. The constructor creates all header and data labels once, keeps them in maps and arrays,
 * fills them from the game engine and then registers the panel as a game state listener. Before
 * and after each move, actualize writes the active players into the first rows, clears the others
 * and darkens the current player's row while a round is active. Background colors are cached by
 * determineBackgroundColors and must be set before any row background is applied.
 */
package fenlalin.gui.completed;

import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBasePanel;
import hgb.gui.util.SpringUtilities;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.lib.PlayerUtil;

/**
 * Keeps references to every label it created, so later updates change label contents and colors in
 * place rather than rebuilding the grid.
 */
public class PlayerStatePanel
   extends HGBasePanel
   implements GameStateListener
{
   //-----------------------------------------------------------------------------------------------
   // PUBLIC ENUMS
   //-----------------------------------------------------------------------------------------------
   public enum Info
   {
      /**
       * Declaration order here does not decide column order; columns follow the order of the infos
       * array given to the constructor.
       */
      PLAYER_TYPE, PLAYER_ICON, PLAYER_PIECE, PLAYER_NAME, PLAYER_NAME_TYPE,
      SCORE_TURN, SCORE_ROUND, SCORE_GAME, NUM_GAMES, NUM_GAMES_WON;

      /**
       * The title is localized through HGBaseText from a message key; the default key is reached
       * by no current constant, since every constant has its own case.
       */
      public String getTitle()
      {
         String msgKey;
         switch (this)
         {
            case PLAYER_TYPE: msgKey = "info_title_player_type"; break;
            case PLAYER_ICON: msgKey = "info_title_player_icon"; break;
            case PLAYER_PIECE: msgKey = "info_title_player_piece"; break;
            case PLAYER_NAME: msgKey = "info_title_player_name"; break;
            case PLAYER_NAME_TYPE: msgKey = "info_title_player_name_type"; break;
            case SCORE_TURN: msgKey = "info_title_score_turn"; break;
            case SCORE_ROUND: msgKey = "info_title_score_round"; break;
            case SCORE_GAME: msgKey = "info_title_score_game"; break;
            case NUM_GAMES: msgKey = "info_title_num_games"; break;
            case NUM_GAMES_WON: msgKey = "info_title_num_games_won"; break;
            default: msgKey = "unknown_player_state_info"; break;
         }
         return HGBaseText.getText(msgKey);
      }

      /**
       * Image columns are centered, name columns start at the leading edge and numeric columns use
       * the trailing edge, so the digits of different rows line up.
       */
      public int getHorizontalAlignment()
      {
         switch (this)
         {
            case PLAYER_TYPE:
            case PLAYER_ICON:
            case PLAYER_PIECE:
               return SwingConstants.CENTER;
            case PLAYER_NAME:
            case PLAYER_NAME_TYPE:
               return SwingConstants.LEADING;
            case SCORE_TURN:
            case SCORE_ROUND:
            case SCORE_GAME:
            case NUM_GAMES:
            case NUM_GAMES_WON:
               return SwingConstants.TRAILING;
            default:
               return SwingConstants.LEADING;
         }
      }

      /**
       * Returns null for image and name infos, which renderInfoToolTip then skips; name labels get
       * their tooltip from renderInfo instead.
       */
      public String getToolTipText()
      {
         String msgKey;
         switch (this)
         {
            case PLAYER_TYPE:
            case PLAYER_ICON:
            case PLAYER_PIECE:
            case PLAYER_NAME:
            case PLAYER_NAME_TYPE:
               msgKey = null; break;
            case SCORE_TURN: msgKey = "tooltip.scoreturn"; break;
            case SCORE_ROUND: msgKey = "tooltip.scoreround"; break;
            case SCORE_GAME: msgKey = "tooltip.scoregame"; break;
            case NUM_GAMES: msgKey = "tooltip.gamesplayed"; break;
            case NUM_GAMES_WON: msgKey = "tooltip.gameswon"; break;
            default: msgKey = "unknown_player_state_info"; break;
         }
         return (msgKey != null ? HGBaseText.getText(msgKey) : null);
      }

      /**
       * Decides whether renderInfo puts the data on the label as an Icon or as text, so
       * getInfoData must return an Icon for exactly these three infos.
       */
      public boolean isImageInfo()
      {
         switch (this)
         {
            case PLAYER_TYPE:
            case PLAYER_ICON:
            case PLAYER_PIECE:
               return true;
            default:
               return false;
         }
      }
   }


   //-----------------------------------------------------------------------------------------------
   // CONSTANTS
   //-----------------------------------------------------------------------------------------------
   private static final long serialVersionUID = 854371075L;


   //-----------------------------------------------------------------------------------------------
   // ATTRIBUTES
   //-----------------------------------------------------------------------------------------------
   private final int numDataRows;
   /**
    * Stays empty when the panel has no header row; the loops over its keys and values then do
    * nothing.
    */
   private final HashMap<Info,JComponent> headerRowComponents;
   /**
    * Maps each displayed info to its column of labels, indexed by row; iteration order of the map
    * is irrelevant because grid positions were fixed when the labels were added.
    */
   private final HashMap<Info,JComponent[]> dataRowComponents;
   /**
    * Holds one gap before the first column and one after each column; without a header row the
    * entries stay null, which setComponentsBackground skips.
    */
   private final JComponent[] headerRowGapComponents;
   /**
    * Indexed as [row][gap], with the same n + 1 gaps per row as the header.
    */
   private final JComponent[][] dataRowGapComponents;
   private final int rowHeight;

   private Color headerBackground;
   private Color rowBackground1;
   private Color rowBackground2;
   /**
    * Replaces the stripe color on the row of the player whose turn it is.
    */
   private Color currentRowBackground;


   //-----------------------------------------------------------------------------------------------
   // CONSTRUCTORS
   //-----------------------------------------------------------------------------------------------
   /**
    * @param infos The piped int flags specifying which infos should be displayed in the state
    *              panel. The int value is converted to an array of {@link Info} by calling
    *              {@link #getInfoArray(int)}.
    * @see PlayerStatePanel#PlayerStatePanel(Info...)
    * @see PlayerStatePanel#getInfoArray(int)
    */
   public PlayerStatePanel(int infos)
      throws IllegalArgumentException
   {
      // Any bits the flag mapping does not know are ignored; if no known bit is set, the resulting
      // empty array makes the main constructor throw.
      this(getInfoArray(infos));
   }

   /**
    * Creates a new {@link PlayerStatePanel} with the given infos to be displayed, without a header
    * row. The width of the first {@link Info#PLAYER_NAME} or {@link Info#PLAYER_NAME_TYPE} is
    * stretched. If none of them exists, the width of the last {@link Info} is stretched.
    * 
    * @param infos The infos to be displayed.
    * @throws IllegalArgumentException If the infos are <code>null</code> or empty.
    * @see Info#getToolTipText()
    * @see Info#isImageInfo()
    * @see Info#getHorizontalAlignment()
    * @see Info#getTitle()
    * @see PlayerStatePanel#PlayerStatePanel(boolean, Info...)
    * @see PlayerStatePanel#PlayerStatePanel(Info, boolean, Info...)
    */
   public PlayerStatePanel(Info... infos)
      throws IllegalArgumentException
   {
      this(false, infos);
   }

   /**
    * Creates a new {@link PlayerStatePanel} with the given infos to be displayed. The width of the
    * {@link Info#PLAYER_NAME} is stretched, otherwise the width of {@link Info#PLAYER_NAME_TYPE}.
    * If none of them exists, the width of the last {@link Info} is stretched.
    * 
    * @param showHeaderRow If the player state panel should show a header row with the titles of the
    *                      displayed infos.
    * @param infos The infos to be displayed.
    * @throws IllegalArgumentException If the infos are <code>null</code> or empty.
    * @see Info#getToolTipText()
    * @see Info#isImageInfo()
    * @see Info#getHorizontalAlignment()
    * @see Info#getTitle()
    * @see PlayerStatePanel#PlayerStatePanel(Info, boolean, Info...)
    */
   public PlayerStatePanel(boolean showHeaderRow, Info... infos)
      throws IllegalArgumentException
   {
      this(null, showHeaderRow, infos);
   }

   /**
    * Creates a new {@link PlayerStatePanel} with the given infos to be displayed. A single column
    * is stretched horizontally to fill the whole width available.
    * 
    * @param stretchInfo The {@link Info} to be stretched horizontally. If this is <code>null</code>
    *                    it is determined what {@link Info} will be stretched automatically.
    * @param showHeaderRow If the player state panel should show a header row with the titles of the
    *                      displayed infos.
    * @param infos The infos to be displayed.
    * @throws IllegalArgumentException If the infos are <code>null</code> or empty.
    * @see #checkStretchInfo(Info, Info[])
    * @see Info#getToolTipText()
    * @see Info#isImageInfo()
    * @see Info#getHorizontalAlignment()
    * @see Info#getTitle()
    */
   public PlayerStatePanel(Info stretchInfo, boolean showHeaderRow, Info... infos)
      throws IllegalArgumentException
   {
      // Both checks must run before the arrays are sized, because checkStretchInfo reads the last
      // element of infos.
      if (infos == null)
      {
         throw new IllegalArgumentException("infos must not be null");
      }
      if (infos.length == 0)
      {
         throw new IllegalArgumentException("infos must not be empty");
      }
      final GameManager manager = GameManager.getInstance();
      final GameConfig config = manager.getGameConfig();
      // Initialize data
      rowHeight = config.getPlayerFieldHeight();
      // The row count is fixed here; if more players are active later, actualize shows only the
      // first numDataRows of them.
      numDataRows = config.getMaxPlayers();
      // Each array has infos.length + 1 slots to hold the gap before the first column and the gap
      // after every column.
      headerRowGapComponents = new JComponent[infos.length + 1];
      headerRowComponents = new HashMap<PlayerStatePanel.Info,JComponent>();
      dataRowGapComponents = new JComponent[numDataRows][infos.length + 1];
      dataRowComponents = new HashMap<PlayerStatePanel.Info,JComponent[]>();
      // Pre-creates each column array so createDataRow can store a label at its row index.
      for (Info info : infos)
      {
         dataRowComponents.put(info, new JComponent[numDataRows]);
      }
      stretchInfo = checkStretchInfo(stretchInfo, infos);
      // Colors must be known before createStatePanel, because createHeaderRow and createDataRow
      // color the rows as they build them; a null color would leave them unpainted.
      determineBackgroundColors();
      // Create content panel
      JPanel statePanel = createStatePanel(showHeaderRow, numDataRows, infos, stretchInfo, rowHeight,
            headerRowGapComponents, headerRowComponents, dataRowGapComponents, dataRowComponents);
      setLayout(new BorderLayout());
      add(statePanel, BorderLayout.CENTER);
      // Fills the rows from the engine's current players, so a panel created mid-game shows data
      // at once.
      actualizeLaf();
      // Sets header titles and the score tooltips.
      actualizeText();
      // Registers last, so move events only arrive once every component exists.
      manager.getGameEngine().addGameStateListener(this);
   }

   /**
    * Example: infos {SCORE_GAME, PLAYER_NAME_TYPE} with a null stretch gives PLAYER_NAME_TYPE;
    * infos {SCORE_TURN, NUM_GAMES} with PLAYER_NAME requested (absent) gives NUM_GAMES, the last
    * column; a requested info that is present comes back unchanged.
    */
   protected Info checkStretchInfo(Info stretchInfo, Info[] infos)
   {
      List<Info> infoList = Arrays.asList(infos);
      if (stretchInfo == null
            || !infoList.contains(stretchInfo))
      {
         if (infoList.contains(Info.PLAYER_NAME))
         {
            return Info.PLAYER_NAME;
         }
         if (infoList.contains(Info.PLAYER_NAME_TYPE))
         {
            return Info.PLAYER_NAME_TYPE;
         }
         return infos[infos.length - 1];
      }
      return stretchInfo;
   }

   //-----------------------------------------------------------------------------------------------
   // METHODS
   //-----------------------------------------------------------------------------------------------
   private static void addInfo(int infoFlags, int infoFlag, Info info, ArrayList<Info> infoList)
   {
      // Matches when all bits of infoFlag are set; for infoFlags 13 (1 + 4 + 8), flag 4 matches
      // because 13 & 4 is 4, and flag 2 fails because 13 & 2 is 0.
      if ((infoFlags & infoFlag) == infoFlag)
      {
         infoList.add(info);
      }
   }

   /**
    * The array order follows these calls, not the bit values, so PLAYER_PIECE (256) lands right
    * after PLAYER_ICON; for example 773 (1 + 4 + 256 + 512) yields PLAYER_TYPE, PLAYER_PIECE,
    * PLAYER_NAME, PLAYER_NAME_TYPE.
    */
   private static Info[] getInfoArray(int infos)
   {
      // Each info is selected by a single bit flag
      ArrayList<Info> infoList = new ArrayList<PlayerStatePanel.Info>();
      addInfo(infos, 1, Info.PLAYER_TYPE, infoList);
      addInfo(infos, 2, Info.PLAYER_ICON, infoList);
      addInfo(infos, 256, Info.PLAYER_PIECE, infoList);
      addInfo(infos, 4, Info.PLAYER_NAME, infoList);
      addInfo(infos, 512, Info.PLAYER_NAME_TYPE, infoList);
      addInfo(infos, 8, Info.SCORE_TURN, infoList);
      addInfo(infos, 16, Info.SCORE_ROUND, infoList);
      addInfo(infos, 32, Info.SCORE_GAME, infoList);
      addInfo(infos, 64, Info.NUM_GAMES, infoList);
      addInfo(infos, 128, Info.NUM_GAMES_WON, infoList);
      return infoList.toArray(new Info[0]);
   }

   protected JComponent createGapComponent(int height)
   {
      JLabel label = new JLabel();
      // Opaque so the background stripe color is painted on the gap as well, making each row a
      // continuous band.
      label.setOpaque(true);
      label.setPreferredSize(new Dimension(getGapWidth(), height));
      return label;
   }

   protected int getGapWidth()
   {
      return 5;
   }

   /**
    * Children are added row by row, left to right, which is the order makeCompactGrid reads them
    * in; with 3 infos, 4 rows and a header the grid is 5 rows by 7 columns, 35 labels.
    */
   protected JPanel createStatePanel(boolean showHeaderRow,
         int numDataRows,
         Info[] infos,
         Info stretchInfo,
         int rowHeight,
         JComponent[] headerRowGapComponents,
         HashMap<Info,JComponent> headerRowComponents,
         JComponent[][] dataRowGapComponents,
         HashMap<Info,JComponent[]> dataRowComponents)
   {
      JPanel panel = new JPanel(new SpringLayout());
      if (showHeaderRow)
      {
         createHeaderRow(panel, infos, rowHeight, headerRowGapComponents, headerRowComponents);
      }
      for (int rowIndex = 0; rowIndex < numDataRows; rowIndex++)
      {
         createDataRow(panel, rowIndex, infos, stretchInfo, rowHeight, dataRowGapComponents,
               dataRowComponents);
      }
      arrangeLayout(panel, showHeaderRow, numDataRows, infos.length, infos.length + 1);
      return panel;
   }

   /**
    * Produces the sequence gap, info, gap, info, ..., gap, matching the column layout of the data
    * rows.
    */
   protected void createHeaderRow(JPanel panel,
         Info[] infos,
         int rowHeight,
         JComponent[] gapComponents,
         HashMap<Info,JComponent> componentsMap)
   {
      int gapCompIndex = 0;
      // INITIAL GAP COMPONENT
      gapComponents[gapCompIndex++] = createGapComponent(rowHeight);
      setHeaderComponentBorder(gapComponents[gapCompIndex - 1]);
      panel.add(gapComponents[gapCompIndex - 1]);
      // INFO HEADER COMPONENTS AND GAP COMPONENTS
      for (Info info : infos)
      {
         // Uses the same factory as the data cells, so a header cell gets the column's fixed width
         // and the columns stay aligned.
         JComponent comp = createComponent(info, getHorizontalAlignment(info));
         setHeaderComponentBorder(comp);
         panel.add(comp);
         componentsMap.put(info, comp);
         gapComponents[gapCompIndex++] = createGapComponent(rowHeight);
         setHeaderComponentBorder(gapComponents[gapCompIndex - 1]);
         panel.add(gapComponents[gapCompIndex - 1]);
      }
      setHeaderRowBackgroundColor(gapComponents, componentsMap);
   }

   protected void setHeaderComponentBorder(JComponent comp)
   {
      // A one-pixel black bottom line separates the header from the first data row.
      comp.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK));
   }

   protected void setHeaderRowBackgroundColor(JComponent[] gapComponents,
         HashMap<Info,JComponent> componentsMap)
   {
      setComponentsBackground(gapComponents, headerBackground);
      setComponentsBackground(componentsMap.values().toArray(new JComponent[0]), headerBackground);
   }

   /**
    * Builds one row in the same gap, info, gap pattern as the header and records each label in the
    * shared arrays for later updates.
    */
   protected void createDataRow(JPanel panel,
         int rowIndex,
         Info[] infos,
         Info stretchInfo,
         int rowHeight,
         JComponent[][] gapComponents,
         HashMap<Info,JComponent[]> componentsMap)
   {
      int gapCompIndex = 0;
      // INITIAL GAP COMPONENT
      gapComponents[rowIndex][gapCompIndex++] = createGapComponent(rowHeight);
      panel.add(gapComponents[rowIndex][gapCompIndex - 1]);
      // INFO COMPONENTS AND GAP COMPONENTS
      for (Info info : infos)
      {
         JComponent comp = createComponent(info, getHorizontalAlignment(info));
         if (info.equals(stretchInfo))
         {
            // An unbounded maximum size lets the compact grid widen this column to take up the
            // extra width of the panel.
            comp.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
         }
         panel.add(comp);
         componentsMap.get(info)[rowIndex] = comp;
         // GAP COMPONENT
         gapComponents[rowIndex][gapCompIndex++] = createGapComponent(rowHeight);
         panel.add(gapComponents[rowIndex][gapCompIndex - 1]);
      }
      // Gives the row its initial stripe color based on the row index.
      setRowBackground(rowIndex, gapComponents, componentsMap);
   }

   protected JComponent createComponent(Info info, int horizontalAligment)
   {
      JLabel label = new JLabel();
      label.setHorizontalAlignment(horizontalAligment);
      label.setOpaque(true);
      // Reads the rowHeight field, which the constructor assigns before building the panel.
      Dimension preferredSize = getInfoPreferredSize(info, rowHeight);
      if (preferredSize != null)
      {
         label.setPreferredSize(preferredSize);
      }
      return label;
   }

   /**
    * Image columns are the field height plus 10 wide, score columns 50 and count columns 32; names
    * return null, so their width comes from the label's own text and the stretch setting.
    */
   protected Dimension getInfoPreferredSize(Info info, int rowHeight)
   {
      switch (info)
      {
         case PLAYER_TYPE:
         case PLAYER_ICON:
         case PLAYER_PIECE:
            return new Dimension(HGBaseGuiTools.getFieldHeight() + 10, rowHeight);
         case SCORE_TURN:
         case SCORE_ROUND:
         case SCORE_GAME:
            return new Dimension(50, rowHeight);
         case NUM_GAMES:
         case NUM_GAMES_WON:
            return new Dimension(32, rowHeight);
         default:
            return null;
      }
   }

   protected void arrangeLayout(JPanel panel,
         boolean showHeaderRow,
         int numDataRows,
         int numDataCols,
         int numGaps)
   {
      final int rows = numDataRows + (showHeaderRow ? 1 : 0);
      // With numGaps equal to numDataCols + 1, the grid has 2n + 1 columns; padding is zero
      // because the gap cells provide the spacing.
      final int cols = numDataCols + numGaps;
      final int initialX = 0;
      final int initialY = 0;
      final int xPad = 0;
      final int yPad = 0;
      SpringUtilities.makeCompactGrid(panel, rows, cols, initialX, initialY, xPad, yPad);
   }

   protected int getHorizontalAlignment(Info info)
   {
      return info.getHorizontalAlignment();
   }

   /**
    * Caches the overridable color getters in fields; it runs in the constructor and again in
    * actualizeLaf, so a look-and-feel change picks up new colors.
    */
   protected void determineBackgroundColors()
   {
      headerBackground = getHeaderBackgroundColor();
      rowBackground1 = getRowBackgroundColor1();
      rowBackground2 = getRowBackgroundColor2();
      currentRowBackground = getCurrentRowBackgroundColor();
   }

   protected Color getHeaderBackgroundColor()
   {
      // The header shares the darker stripe color unless a subclass overrides it.
      return getRowBackgroundColor2();
   }

   protected Color getRowBackgroundColor1()
   {
      return HGBaseGuiTools.getBackgroundColor();
   }

   protected Color getRowBackgroundColor2()
   {
      return HGBaseGuiTools.getBackgroundColorDarker();
   }

   protected Color getCurrentRowBackgroundColor()
   {
      // Darkens the lighter stripe color to mark the current row.
      return getRowBackgroundColor1().darker();
   }

   @Override
   public void actualizeLaf()
   {
      // Refreshes the cached colors before the border, header and rows are repainted with them.
      super.actualizeLaf();
      determineBackgroundColors();
      setBorder(new LineBorder(rowBackground1.darker(), 1, false));
      setHeaderRowBackgroundColor(headerRowGapComponents, headerRowComponents);
      // Reapplies all row colors through actualize, so the current-row highlight survives the
      // color change.
      actualize(GameManager.getInstance().getGameEngine(), dataRowGapComponents, dataRowComponents);
   }

   @Override
   public void actualizeText()
   {
      super.actualizeText();
      // HEADER ROW COMPONENTS
      actualizeTextHeaderRow(headerRowComponents);
      // DATA ROW COMPONENTS
      actualizeTextDataRows(dataRowComponents);
   }

   protected void actualizeTextHeaderRow(HashMap<Info,JComponent> componentsMap)
   {
      Set<Info> infos = componentsMap.keySet();
      for (Info info : infos)
      {
         renderInfoHeader(info, componentsMap.get(info));
      }
   }

   /**
    * Only tooltips are refreshed here; the data text itself is written by renderInfo during
    * actualize.
    */
   protected void actualizeTextDataRows(HashMap<Info,JComponent[]> componentsMap)
   {
      Set<Info> infos = componentsMap.keySet();
      for (Info info : infos)
      {
         JComponent[] comps = componentsMap.get(info);
         for (JComponent comp : comps)
         {
            renderInfoToolTip(info, comp);
         }
      }
   }

   /**
    * Example: 4 rows, 2 active players, the second one current in an active round: rows 0 and 1
    * are filled, row 1 gets the current color, and rows 2 and 3 are cleared with stripe colors 1
    * and 2. A null player array counts as zero players.
    */
   protected void actualize(GameEngine engine,
         JComponent[][] gapComponents,
         HashMap<Info,JComponent[]> componentsMap)
   {
      GamePlayer[] players = engine.getActivePlayers();
      int numActivePlayers = (players == null ? 0 : players.length);
      for (int rowIndex = 0; rowIndex < numDataRows; rowIndex++)
      {
         if (rowIndex >= numActivePlayers)
         {
            resetInformation(rowIndex, componentsMap);
         }
         else
         {
            setPlayerInfo(rowIndex, players[rowIndex], engine, componentsMap);
         }
         // Either normal background or current background
         boolean isCurrent = (rowIndex < numActivePlayers
                              && engine.isActiveRound()
                              && players[rowIndex].equals(engine.getCurrentPlayer()));
         if (isCurrent)
         {
            setRowBackground(rowIndex, gapComponents, componentsMap, currentRowBackground);
         }
         else
         {
            setRowBackground(rowIndex, gapComponents, componentsMap);
         }
      }
   }

   /**
    * Clears text and icons in every row but leaves the backgrounds, including any highlight, as
    * they are.
    */
   protected void resetInformation(HashMap<Info,JComponent[]> componentsMap)
   {
      for (int rowIndex = 0; rowIndex < numDataRows; rowIndex++)
      {
         resetInformation(rowIndex, componentsMap);
      }
   }

   protected void resetInformation(int rowIndex, HashMap<Info,JComponent[]> componentsMap)
   {
      Set<Info> infos = componentsMap.keySet();
      for (Info info : infos)
      {
         // Null data clears the cell: image labels lose their icon and text labels get an empty
         // string.
         renderInfo(info, componentsMap.get(info)[rowIndex], null);
      }
   }

   protected void setPlayerInfo(int rowIndex,
         GamePlayer player,
         GameEngine engine,
         HashMap<Info,JComponent[]> componentsMap)
   {
      Set<Info> infos = componentsMap.keySet();
      for (Info info : infos)
      {
         renderInfo(info, componentsMap.get(info)[rowIndex], getInfoData(info, player, engine));
      }
   }

   /**
    * Returns an Icon for the image infos and a String for all others, because renderInfo casts the
    * value to one of these types; each score column passes a different argument to getScore.
    */
   protected Object getInfoData(Info info, GamePlayer player, GameEngine engine)
   {
      switch (info)
      {
         case PLAYER_TYPE: return player.getType().getImage();
         case PLAYER_ICON: return player.getImage();
         case PLAYER_PIECE: return PlayerUtil.getPlayerPieceImage(player);
         case PLAYER_NAME: return player.getName();
         case PLAYER_NAME_TYPE: return PlayerUtil.getPlayerNameType(player);
         case SCORE_TURN: return String.valueOf(player.getScore(1));
         case SCORE_ROUND: return String.valueOf(player.getScore(2));
         case SCORE_GAME: return String.valueOf(player.getScore(4));
         case NUM_GAMES: return String.valueOf(player.getGamesPlayed());
         case NUM_GAMES_WON: return String.valueOf(player.getGamesWon());
         default: return null;
      }
   }

   /**
    * Puts the normal stripe colors back on every row, which removes the current-player highlight.
    */
   protected void resetBackgrounds(JComponent[][] gapComponents,
         HashMap<Info,JComponent[]> componentsMap)
   {
      for (int rowIndex = 0; rowIndex < numDataRows; rowIndex++)
      {
         setRowBackground(rowIndex, gapComponents, componentsMap);
      }
   }

   protected void setRowBackground(int rowIndex,
         JComponent[][] gapComponents,
         HashMap<Info,JComponent[]> componentsMap)
   {
      // Even rows use the first color and odd rows the second; for example row 0 gets
      // rowBackground1 and row 3 gets rowBackground2.
      setRowBackground(rowIndex, gapComponents, componentsMap,
            (rowIndex % 2 == 0 ? rowBackground1 : rowBackground2));
   }

   protected void setRowBackground(int rowIndex,
         JComponent[][] gapComponents,
         HashMap<Info,JComponent[]> componentsMap,
         Color backgroundColor)
   {
      setComponentsBackground(gapComponents[rowIndex], backgroundColor);
      setComponentsBackground(getDataRowComponents(rowIndex, componentsMap), backgroundColor);
   }

   protected void setComponentsBackground(JComponent[] comps, Color backgroundColor)
   {
      // Returns early for a null array or color and skips null entries, such as header gaps that
      // were never created.
      if (comps == null || backgroundColor == null)
      {
         return;
      }
      for (JComponent comp : comps)
      {
         if (comp != null)
         {
            comp.setBackground(backgroundColor);
         }
      }
   }

   /**
    * Collects the label of each info for one row; the order follows the map and only matters for
    * callers that depend on position.
    */
   protected JComponent[] getDataRowComponents(int rowIndex, HashMap<Info,JComponent[]> componentsMap)
   {
      ArrayList<JComponent> components = new ArrayList<JComponent>();
      Set<Info> infos = componentsMap.keySet();
      for (Info info : infos)
      {
         components.add(componentsMap.get(info)[rowIndex]);
      }
      return components.toArray(new JComponent[0]);
   }

   protected void renderInfoHeader(Info info, JComponent comp)
   {
      // Components that are not labels are left unchanged; every component this class creates is a
      // JLabel.
      if (comp instanceof JLabel)
      {
         ((JLabel)comp).setText(info.getTitle());
      }
   }

   protected void renderInfoToolTip(Info info, JComponent comp)
   {
      // Infos without a tooltip text (e.g. the names) keep the tooltip that renderInfo set.
      if (comp instanceof JLabel && info.getToolTipText() != null)
      {
         ((JLabel)comp).setToolTipText(info.getToolTipText());
      }
   }

   /**
    * The data must match isImageInfo: an Icon for image infos and a String otherwise, or the cast
    * fails.
    */
   protected void renderInfo(Info info, JComponent comp, Object data)
   {
      if (comp instanceof JLabel)
      {
         JLabel label = (JLabel) comp;
         if (info.isImageInfo())
         {
            label.setIcon((Icon) data);
         }
         else
         {
            String text = (data == null ? "" : (String) data);
            label.setText(text);
            // Name columns copy their text into the tooltip; after a reset the tooltip becomes the
            // empty string.
            if (Info.PLAYER_NAME.equals(info) || Info.PLAYER_NAME_TYPE.equals(info))
            {
               label.setToolTipText(text);
            }
         }
      }
   }

   /**
    * The display is refreshed by the move events and gameFinished rather than by this callback.
    */
   @Override
   public void newGameStarted(GameState state, GameEngine engine)
   {
      // Nothing to do
   }

   @Override
   public void newRoundStarted(GameState gameState, GameEngine engine)
   {
      // Nothing to do
   }

   @Override
   public void newTurnStarted(GameState state, GameEngine engine)
   {
      // Nothing to do
   }

   /**
    * After a normal end the final results stay visible and only the highlight is removed;
    * otherwise all texts and icons are cleared while the backgrounds keep their last colors.
    */
   @Override
   public void gameFinished(boolean normal)
   {
      if (normal)
      {
         resetBackgrounds(dataRowGapComponents, dataRowComponents);
      }
      else
      {
         resetInformation(dataRowComponents);
      }
   }

   @Override
   public void gameStateBeforeMove(GameState state, GameEngine engine)
   {
      // Refreshing before the move as well as after it keeps the current-player highlight and the
      // scores in step with the engine at both points.
      actualize(engine, dataRowGapComponents, dataRowComponents);
   }

   @Override
   public void gameStateAfterMove(GameState state, GameEngine engine)
   {
      actualize(engine, dataRowGapComponents, dataRowComponents);
   }
}
