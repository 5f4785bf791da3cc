/*
 * Draws the board and keeps the board state that Game changes through it: each player's square and
 * state, the ball square and who carries it. A player with no square is drawn at a fixed dugout
 * square computed from his id, so removing the square is how a player leaves the pitch. The
 * carrier is cleared when he goes to the dugout, gets a non-zero state or releases the ball, and
 * the ball follows him only through place. Only ids passed to addPlayer are drawn.
 */
package garrivik;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The board: 30 x 16 squares. The pitch is x 2-27, y 0-14 (side 1's half x 14 and less); a
 * player off the pitch stands in his team's dugout (x 0-1 for side 1, 28-29 for side 2, y 8-15).
 * Per player it keeps a square and a state (0 standing, 1 down, 2 out of play, others as the code
 * sets them).
 */
public class Pitch extends JPanel {
	/**
	 * Pixel size of one square; every drawing coordinate is a square index times this.
	 */
	public static final int SQUARE = 24;

	/**
	 * Only players on a board square have an entry; no entry means dugout.
	 */
	private final HashMap<Integer, Point> squares = new HashMap<Integer, Point>();
	/**
	 * No entry reads as state 0, standing.
	 */
	private final HashMap<Integer, Integer> states = new HashMap<Integer, Integer>();
	private final Vector<Point> highlights = new Vector<Point>();
	private final TreeSet<Integer> ids = new TreeSet<Integer>();
	/**
	 * x -1 means no ball is drawn.
	 */
	private Point ball = new Point(-1, -1);
	/**
	 * -1 means nobody holds the ball.
	 */
	private int carrier = -1;
	private int mode;
	public int turnState;
	private boolean locked;

	// 0-2 left fore/back/highlight, 3-5 right
	private final Color[] colors = {Color.white, Color.red, Color.yellow, Color.white, Color.blue, Color.yellow};
	public final Font[] fonts = {new Font("SansSerif", Font.BOLD, 12), new Font("SansSerif", Font.BOLD, 12)};
	private final Image[] helmets = new Image[2];
	private final Image[] logos = new Image[2];
	public final float[] logoDarkness = {0.25f, 0.25f};
	private Image field;
	public String fieldPicture;
	public boolean smallField;

	public Pitch() {
		setPreferredSize(new Dimension(30 * SQUARE, 16 * SQUARE));
	}

	/**
	 * Eight rows per column from y 8: id 103 gives n 2 and square (28, 10); id 9 gives n 8 and
	 * square (1, 8).
	 */
	private static Point dugout(int id) {
		int n = id % 100 - 1;
		return new Point((id > 100 ? 28 : 0) + n / 8, 8 + n % 8);
	}

	public Point positionOf(int id) {
		Point p = squares.get(id);
		return p == null ? dugout(id) : new Point(p);
	}

	public Point getPlayerPosition(int id) {
		return positionOf(id);
	}

	/**
	 * Puts the player on a square; the ball goes with its carrier.
	 */
	public void place(int id, Point square) {
		// The square is copied so later changes to the caller's Point do not move the player.
		squares.put(id, new Point(square));
		if (carrier == id) {
			ball = new Point(square);
		}
		repaint();
	}

	/**
	 * Takes the player off his square to his team's dugout; he drops the ball.
	 */
	public void toDugout(int id) {
		if (carrier == id) {
			carrier = -1;
		}
		squares.remove(id);
		repaint();
	}

	public int playerAt(Point square) {
		// Linear scan of placed players, so dugout players are never found; with two on one
		// square, whichever the map yields first is returned.
		for (Iterator<Map.Entry<Integer, Point>> it = squares.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Point> e = it.next();
			if (e.getValue().equals(square)) {
				return e.getKey().intValue();
			}
		}
		return -1;
	}

	public int getPlayerAt(Point square) {
		return playerAt(square);
	}

	public int playerIndexAt(Point square) {
		return playerAt(square);
	}

	public int teamOf(int id) {
		// Ids above 100 are side 2, all others side 1.
		return id > 100 ? 2 : 1;
	}

	public int getTeamOf(int id) {
		return teamOf(id);
	}

	public int sideOf(int id) {
		return teamOf(id);
	}

	public int state(int id) {
		Integer s = states.get(id);
		return s == null ? 0 : s.intValue();
	}

	public int getPlayerState(int id) {
		return state(id);
	}

	public int playerStatus(int id) {
		return state(id);
	}

	public int terrainAt(int id) {
		return state(id);
	}

	/**
	 * Sets the player's state; a player who is not standing drops the ball.
	 */
	public void setState(int id, int state) {
		states.put(id, state);
		// Any state but 0 drops the ball, which stays on its square.
		if (state != 0 && carrier == id) {
			carrier = -1;
		}
		repaint();
	}

	public boolean isOnPitch(Point square) {
		return square.x >= 2 && square.x <= 27 && square.y >= 0 && square.y <= 14;
	}

	public boolean isInside(Point square) {
		return isOnPitch(square);
	}

	/**
	 * The carrier lets go of the ball, which stays on its square.
	 */
	public void releaseBall(int id) {
		if (carrier == id) {
			carrier = -1;
		}
	}

	public int ballCarrier() {
		return carrier;
	}

	public int ballHolder() {
		return ballCarrier();
	}

	public Point getBallPosition() {
		return new Point(ball);
	}

	/**
	 * Puts the ball on a square; a standing player there holds it.
	 */
	public void setBallPosition(Point square) {
		ball = new Point(square);
		// The carrier becomes whoever stands on that square, or -1 when it is empty or his state
		// is not 0.
		carrier = playerAt(square);
		if (carrier != -1 && state(carrier) != 0) {
			carrier = -1;
		}
		repaint();
	}

	/**
	 * The ball comes back from the crowd to the nearest pitch square.
	 */
	public void throwIn(Point square) {
		// Each coordinate is clamped into x 2-27, y 0-14; (30, -2) lands at (27, 0).
		setBallPosition(new Point(Math.max(2, Math.min(27, square.x)), Math.max(0, Math.min(14, square.y))));
	}

	public boolean inEndZone(int side, Point square) {
		// Side 1 scores at x 27, side 2 at x 2.
		return square.x == (side == 1 ? 27 : 2);
	}

	/**
	 * The square as the other side sees it.
	 */
	public Point translate(Point square) {
		// Mirrors x about the board's centre: x 2 becomes 27 and 14 becomes 15; y is kept.
		return new Point(29 - square.x, square.y);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCursorMode(int mode) {
		setMode(mode);
	}

	public int getMode() {
		return mode;
	}

	public void reset() {
		highlights.clear();
		repaint();
	}

	public void clearHighlights() {
		reset();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isPaused() {
		return isLocked();
	}

	public void setPaused(boolean paused) {
		setLocked(paused);
	}

	public void refresh() {
		repaint();
	}

	public void setTurnState(int state) {
		turnState = state;
		repaint();
	}

	public void setColor(int slot, Color colour) {
		colors[slot] = colour;
		repaint();
	}

	public Color getColor(int slot) {
		return colors[slot];
	}

	public void setTeamFont(int side, String name, int style) {
		// Any side other than 2 sets the left font.
		fonts[side == 2 ? 1 : 0] = new Font(name, style, 12);
		repaint();
	}

	public void setFont(int side, String name, int style) {
		setTeamFont(side, name, style);
	}

	public void setCircleImage(int side, String path) {
		helmets[side == 2 ? 1 : 0] = new ImageIcon(path).getImage();
		repaint();
	}

	private void setLogo(int side, String path, float darkness) {
		// A null path keeps the current logo and changes only its darkness.
		if (path != null) {
			logos[side] = new ImageIcon(path).getImage();
		}
		logoDarkness[side] = darkness;
		repaint();
	}

	public void setLeftLogo(String path, float darkness) {
		setLogo(0, path, darkness);
	}

	public void setRightLogo(String path, float darkness) {
		setLogo(1, path, darkness);
	}

	public boolean isSmallField() {
		return smallField;
	}

	public void setFieldImage(String team, String picture, boolean draw) {
		fieldPicture = picture;
		File file = new File("./pics/" + picture);
		// Pictures are looked up under ./pics; a missing file clears the field image, and painting
		// falls back to plain green.
		field = file.exists() ? new ImageIcon(file.getPath()).getImage() : null;
		if (draw) {
			repaint();
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		int s = SQUARE;
		if (field != null) {
			// Layers from bottom to top: field, logos, grid, highlights, players with numbers,
			// then the ball.
			g2.drawImage(field, 2 * s, 0, 26 * s, 15 * s, this);
		} else {
			g2.setColor(new Color(40, 140, 40));
			g2.fillRect(2 * s, 0, 26 * s, 15 * s);
		}
		for (int side = 0; side < 2; side++) {
			if (logos[side] != null) {
				// Darkness 0.25 draws the logo at 75% opacity; the composite is reset so later
				// drawing is opaque.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - logoDarkness[side]));
				g2.drawImage(logos[side], (side == 0 ? 5 : 18) * s, 4 * s, 7 * s, 7 * s, this);
				g2.setComposite(AlphaComposite.SrcOver);
			}
		}
		g2.setColor(new Color(255, 255, 255, 90));
		for (int x = 2; x <= 28; x++) {
			g2.drawLine(x * s, 0, x * s, 15 * s);
		}
		for (int y = 0; y <= 15; y++) {
			g2.drawLine(2 * s, y * s, 28 * s, y * s);
		}
		// An extra line just left of x 15 marks halfway.
		g2.drawLine(15 * s - 1, 0, 15 * s - 1, 15 * s);
		for (int i = 0; i < highlights.size(); i++) {
			g2.setColor(colors[2]);
			g2.drawRect(highlights.elementAt(i).x * s, highlights.elementAt(i).y * s, s, s);
		}
		for (Iterator<Integer> it = ids.iterator(); it.hasNext();) {
			int id = it.next().intValue();
			Point p = positionOf(id);
			// c is 0 for side 1 and 3 for side 2, picking colours c and c+1 and helmet and font c
			// / 3.
			int c = teamOf(id) == 2 ? 3 : 0;
			if (helmets[c / 3] != null) {
				g2.drawImage(helmets[c / 3], p.x * s + 1, p.y * s + 1, s - 2, s - 2, this);
			} else {
				g2.setColor(colors[c + 1]);
				g2.fillOval(p.x * s + 1, p.y * s + 1, s - 2, s - 2);
			}
			// Numbers of players not in state 0 are drawn grey.
			g2.setColor(state(id) == 0 ? colors[c] : Color.gray);
			g2.setFont(fonts[c / 3]);
			String number = Integer.toString(id % 100);
			// The number is id % 100, centred in its square; away id 103 shows 3.
			g2.drawString(number, p.x * s + (s - g2.getFontMetrics().stringWidth(number)) / 2, p.y * s + s / 2 + 5);
		}
		if (ball.x >= 0) {
			g2.setColor(new Color(139, 69, 19));
			g2.fillOval(ball.x * s + s / 3, ball.y * s + s / 3, s / 3, s / 3);
		}
	}

	/**
	 * A player of the match, drawn in his dugout until he is placed.
	 */
	public void addPlayer(int id) {
		ids.add(id);
		repaint();
	}
}
