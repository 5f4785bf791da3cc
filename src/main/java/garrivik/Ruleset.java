package garrivik;

/**
 * The rules in force, handed to GameActions.findRightStuffNeighbours, which reads nothing of it.
 */
public class Ruleset {
}
