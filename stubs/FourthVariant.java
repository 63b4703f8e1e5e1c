/** STAND-IN: variant 4 of the card play (see CardGame), with 1 mode(s). */
final class FourthVariant extends CardGame {
    public FourthVariant(gs60sol4 midlet) {
        super(4, 1);
    }
}
