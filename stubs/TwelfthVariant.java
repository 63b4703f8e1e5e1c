/** STAND-IN: variant 12 of the card play (see CardGame), with 1 mode(s). */
final class TwelfthVariant extends CardGame {
    public TwelfthVariant(gs60sol4 midlet) {
        super(12, 1);
    }
}
