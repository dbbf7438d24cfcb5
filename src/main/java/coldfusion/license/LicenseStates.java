/*
 * Byte codes for license status. Values below 0x10 are states, and values from 0x10 upward are
 * errors.
 */
package coldfusion.license;

public interface LicenseStates
{
    byte STATE_UNKNOWN = 0; 
    byte STATE_ACTIVE = 1;
    byte STATE_EXPIRED = 2;    
    
    byte ERROR_SIGNATURE = 0x10;
    byte ERROR_IDENTIFIER = 0x11;
    byte ERROR_NETWORK = 0x12; 
    byte ERROR_CACHE = 0x13;
    byte ERROR_SERVER = 0x14;              
}
