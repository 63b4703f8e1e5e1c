/** STAND-IN: variant 16 of the card play (see CardGame), with 1 mode(s). */
final class SixteenthVariant extends CardGame {
    public SixteenthVariant(gs60sol4 midlet) {
        super(16, 1);
    }
}
