/** The type of ImageSequence's source field; nothing is called on it. */
final class ImageSource {
}
