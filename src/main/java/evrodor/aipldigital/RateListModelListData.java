/*
 * Empty base type so section headers and rows share one list.
 */
package evrodor.aipldigital;

public class RateListModelListData {
}
