/** STAND-IN: variant 5 of the card play (see CardGame), with 3 mode(s). */
final class FifthVariant extends CardGame {
    public FifthVariant(gs60sol4 midlet) {
        super(5, 3);
    }
}
