/** STAND-IN: variant 9 of the card play (see CardGame), with 1 mode(s). */
final class NinthVariant extends CardGame {
    public NinthVariant(gs60sol4 midlet) {
        super(9, 1);
    }
}
