/** STAND-IN: variant 14 of the card play (see CardGame), with 1 mode(s). */
final class FourteenthVariant extends CardGame {
    public FourteenthVariant(gs60sol4 midlet) {
        super(14, 1);
    }
}
