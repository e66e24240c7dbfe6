package pl.aldelin.taxircpservis;

/**
 * Graphic element of a printout line; no printout code reads its content.
 */
public class GraphicJson {
}
