/** STAND-IN: variant 15 of the card play (see CardGame), with 1 mode(s). */
final class FifteenthVariant extends CardGame {
    public FifteenthVariant(gs60sol4 midlet) {
        super(15, 1);
    }
}
