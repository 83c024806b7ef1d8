package syvobex.conversion.latex.converters;

/**
* Common base of the LaTeX conversion steps. The steps are static and keep no state.
* 
*/
public abstract class ConversionBase {
}
