package com.zenrivio.iptwmfa.intel;

import com.zenrivio.iptwmfa.crypto.DataSigner;
import com.zenrivio.iptwmfa.exception.MfaInvalidValueException;
import com.zenrivio.orion.core.auth.OrionUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

/**
 * Represents the un-enroll bytearray payload.
 */
public class UnenrollFactorAdministrationCommand
{
    /** Tag set/get for the username. */
    private final static int TAG_USERNAME = 0x7B01;

    /** Tag set/get for the factor name. */
    private final static int TAG_FACTOR_NAME = 0x7B14;

    /** Version of this command. */
    private final static int COMMAND_VERSION = 0;

    /** Name of this command. */
    private final static String COMMAND_NAME = "Unenroll";

    /** Signs the data on the generator. */
    private final DataSigner mDataSigner;

    /**
     * Initializes the properties with the parameters, require all non-null values.
     *
     * @param dataSigner Data signer instance for signing data.
     * @throws MfaInvalidValueException If the "dataSigner" is null.
     */
    public UnenrollFactorAdministrationCommand(DataSigner dataSigner)
    {
        //  check the parameters.
        if (dataSigner == null)
        {
            throw new MfaInvalidValueException().withParameter("dataSigner").wasNull();
        }

        //  set the properties.
        mDataSigner = dataSigner;
    }

    /**
     * Creates an unsigned byte array payload for the un-enroll command from the username and factor name.
     *
     * @param username username.
     * @param factorName factor name.
     * @return byte[] generated payload.
     * @throws MfaInvalidValueException Invalid value exception if the username or factorName are null.
     * @throws IOException This exception is thrown if there is an error generating the output stream.
     */
    public byte[] createCommand(String username, String factorName) throws IOException
    {
        //  check the parameters.
        if (username == null)
        {
            // These checks also cover createSignedCommand, which passes userId and factorName
            // straight through.
            throw new MfaInvalidValueException().withParameter("username").wasNull();
        }
        if (factorName == null)
        {
            throw new MfaInvalidValueException().withParameter("factorName").wasNull();
        }

        //  create our header, header version, and command data structures.
        byte[] header = AdministrationCommandBuilder.createHeader(COMMAND_VERSION, username, COMMAND_NAME);
        // The header carries the username under its own tag, and the command data repeats it under
        // TAG_USERNAME, so it appears twice in the payload.
        byte[] versionBytes = AdministrationCommandBuilder.createHeaderVersion();

        //  create our own byte array
        ByteArrayOutputStream output = null;
        // Result layout: header version element (0x6C01), then command data (0x6C03) wrapping the
        // username and factor-name elements, then the header (0x6C02). Each string is UTF-8 and
        // must stay under 65536 bytes because of the two-byte length.
        try
        {
            //  create our command stream.
            output = new ByteArrayOutputStream();

            //  add our information to the bytestream.
            output.write(AdministrationCommandBuilder.createTag(TAG_USERNAME, AdministrationCommandBuilder.createString(username)));
            // The command data holds exactly these two elements, username first, then factor name.
            output.write(AdministrationCommandBuilder.createTag(TAG_FACTOR_NAME, AdministrationCommandBuilder.createString(factorName)));

            //  write a new command with everything.
            return AdministrationCommandBuilder.createCommand(versionBytes, header, AdministrationCommandBuilder.createCommandData(output.toByteArray()));
        }
        finally
        {
            //  close our output stream.
            if (output != null)
            {
                // Closing a ByteArrayOutputStream has no effect, so this cannot fail after the
                // result is built.
                output.close();
            }
        }
    }

    /**
     * Creates a byte array payload for the un-enroll command and signs it for the given user.
     *
     * @param userId User ID.
     * @param factorName factor name.
     * @param user The ePO user whose credentials are used for signing.
     * @return byte[] generated signed payload.
     * @throws MfaInvalidValueException Invalid value exception if the username or factorName are null.
     * @throws IOException This exception is thrown if there is an error generating the output stream.
     * @throws InvalidKeyException If the key is null, not of spec, or otherwise invalid.
     * @throws SignatureException If the signature could not be created.
     * @throws InvalidKeySpecException If the key spec is invalid.
     * @throws Exception If the signed data could not be created.
     */
    public byte[] createSignedCommand(String userId, String factorName, OrionUser user) throws IOException,
    InvalidKeyException, SignatureException, InvalidKeySpecException, Exception
    {
        //  generate an unsigned command byte array.
        byte[] command = createCommand(userId, factorName);

        //  sign the command with the proper credentials.
        return mDataSigner.createSignedData(command, user);
    }
}
